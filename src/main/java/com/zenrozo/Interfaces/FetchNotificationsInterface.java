/*
 * Callback contract delivering a list of NotficationsBeans objects to one implementing method.
 */
package com.zenrozo.Interfaces;

import com.zenrozo.Beans.NotficationsBeans;

import java.util.ArrayList;

public interface FetchNotificationsInterface {
    public void setCall(ArrayList<NotficationsBeans> notficationsArraylist);
}
