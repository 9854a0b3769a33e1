/*
 * Callback passing a list of NewsFeedBeans together with an Android Bundle to one implementing
 * method.
 */
package com.zenrozo.Interfaces;

import android.os.Bundle;

import com.zenrozo.Beans.NewsFeedBeans;

import java.util.ArrayList;

public interface UserDetailsInteface
{
    public void setCallBack(ArrayList<NewsFeedBeans> beansArrayList, Bundle bundle);
}
