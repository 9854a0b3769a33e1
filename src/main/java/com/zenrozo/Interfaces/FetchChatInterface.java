/*
 * Callback contract delivering a list of ChatBeans objects to its implementer.
 */
package com.zenrozo.Interfaces;

import com.zenrozo.Beans.ChatBeans;

import java.util.ArrayList;

public interface FetchChatInterface {
    public void setCallBack(ArrayList<ChatBeans> beansArrayList);
}
