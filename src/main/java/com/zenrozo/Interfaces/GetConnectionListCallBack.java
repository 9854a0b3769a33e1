/*
 * Callback contract through which an implementer receives a list of ConnectionBeans objects.
 */
package com.zenrozo.Interfaces;

import com.zenrozo.Beans.ConnectionBeans;

import java.util.ArrayList;

public interface GetConnectionListCallBack {
    public void setCallBackConnectionList(ArrayList<ConnectionBeans> connectionListArrayList);
}
