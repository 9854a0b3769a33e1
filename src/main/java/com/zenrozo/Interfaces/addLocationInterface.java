/*
 * Callback interface whose single method passes one message string to its implementer.
 */
package com.zenrozo.Interfaces;

public interface addLocationInterface
{
    public void addCallBack(String message);
}
