/*
 * Callback contract delivering a list of NewsFeedBeans objects to its implementer.
 */
package com.zenrozo.Interfaces;

import com.zenrozo.Beans.NewsFeedBeans;

import java.util.ArrayList;

public interface GetNewsFeedInterface {
    public void getFeedsData(ArrayList<NewsFeedBeans> feedList);
}
