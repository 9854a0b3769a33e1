/*
 * Callback interface through which a caller passes one message string to its implementer.
 */
package com.zenrozo.Interfaces;

public interface BlockClickDetectionInteface {
    public void setCallBack(String message);
}
