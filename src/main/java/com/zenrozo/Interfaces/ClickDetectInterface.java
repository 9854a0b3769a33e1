package com.zenrozo.Interfaces;

/**
 * Callback carrying an action ("accept", "reject" or "success") and the requesting user's id.
 */
public interface ClickDetectInterface {
    public void setCallBack(String action, String targetId);
}
