/*
 * Callback contract delivering a list of FetchLocationBeans objects to its implementer.
 */
package com.zenrozo.Interfaces;

import com.zenrozo.Beans.FetchLocationBeans;

import java.util.ArrayList;

public interface FetchLocationInterface {
    public void getLocation(ArrayList<FetchLocationBeans> locationArrayList);
}
