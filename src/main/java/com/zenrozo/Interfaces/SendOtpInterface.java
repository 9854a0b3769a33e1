/*
 * Single-method callback that delivers one message string to its implementer.
 */
package com.zenrozo.Interfaces;

public interface SendOtpInterface
{
     public void setCallBackOtp(String message);
}
