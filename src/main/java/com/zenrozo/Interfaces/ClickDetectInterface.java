package com.zenrozo.Interfaces;

/**
 * Callback carrying the clicked friend's id and name, in that order.
 */
public interface ClickDetectInterface {
    public void setCallBack(String Friend_id, String Friend_Name);
}
