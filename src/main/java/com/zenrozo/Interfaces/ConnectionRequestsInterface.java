/*
 * Callback contract delivering a list of RequestsBeans objects to its implementer.
 */
package com.zenrozo.Interfaces;

import com.zenrozo.Beans.RequestsBeans;

import java.util.ArrayList;

public interface ConnectionRequestsInterface {
    public void setCallBack(ArrayList<RequestsBeans> requestsArrayList);
}
