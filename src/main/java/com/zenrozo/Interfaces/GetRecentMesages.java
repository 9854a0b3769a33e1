/*
 * Callback contract through which an implementer receives a list of RecentMessagsBeans objects.
 */
package com.zenrozo.Interfaces;

import com.zenrozo.Beans.RecentMessagsBeans;

import java.util.ArrayList;

public interface GetRecentMesages {
    public void setCallBackRecentMessages(ArrayList<RecentMessagsBeans> messagsBeansArrayList);
}
