/*
 * Single-method callback that delivers one message string to its implementer.
 */
package com.zenrozo.Interfaces;

public interface shareThoughtsInterface
{
    public void setCallBackThoughts(String message);
}
