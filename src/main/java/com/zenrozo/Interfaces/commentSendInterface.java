/*
 * Single-method callback through which an implementer receives one comment string.
 */
package com.zenrozo.Interfaces;

public interface commentSendInterface {
    public void setCallBackSendComment(String comment);
}
