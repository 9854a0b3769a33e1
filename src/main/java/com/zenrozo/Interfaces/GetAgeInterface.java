/*
 * Single-method callback through which an implementer receives one string value.
 */
package com.zenrozo.Interfaces;

public interface GetAgeInterface {
    public void getlisttext(String message);
}
