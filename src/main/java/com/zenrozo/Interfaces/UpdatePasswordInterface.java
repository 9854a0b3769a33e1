/*
 * Callback interface whose single method hands one message string to its implementer.
 */
package com.zenrozo.Interfaces;

public interface UpdatePasswordInterface
{
    public void setCallBack(String message);
}
