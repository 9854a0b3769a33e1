/*
 * Callback passing three strings, the data, a post id and a flag, in that order.
 */
package com.zenrozo.Interfaces;

public interface UpdateDeleteInterface {
    public void CallBack(String updateDeleteData,String postId,String flag);
}
