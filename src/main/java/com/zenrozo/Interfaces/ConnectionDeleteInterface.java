/*
 * Single-method callback that delivers one message string to whoever implements it.
 */
package com.zenrozo.Interfaces;

public interface ConnectionDeleteInterface {
    public void callBack(String message);
}
