/*
 * Callback that passes three strings, a user id, an image and a name, in that order.
 */
package com.zenrozo.Interfaces;

public interface CommentScreenToProfileInterface {
    public void setCallBackCommentProfile(String user_id,String image,String name);
}
