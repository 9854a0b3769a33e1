/*
 * Callback interface whose single method hands one message string to its implementer.
 */
package com.zenrozo.Interfaces;

public interface SendConnectionRequestInterface {
    public void callBackconnection(String message);
}
