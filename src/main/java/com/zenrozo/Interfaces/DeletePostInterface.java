/*
 * Callback interface handing one message string to its implementer's single method.
 */
package com.zenrozo.Interfaces;

public interface DeletePostInterface {
    public void setCallBackDeletePost(String message);
}
