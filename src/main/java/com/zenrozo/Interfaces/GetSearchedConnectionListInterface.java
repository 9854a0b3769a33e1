/*
 * Callback contract with one method, through which an implementer receives a list of
 * NearbyConnectionBeans objects.
 */
package com.zenrozo.Interfaces;

import com.zenrozo.Beans.NearbyConnectionBeans;

import java.util.ArrayList;

public interface GetSearchedConnectionListInterface {
    public void getCallBackConnectionList(ArrayList<NearbyConnectionBeans> nearbyList);
}
