/*
 * Callback contract through which an implementer receives a list of GetCommentsBeans objects.
 */
package com.zenrozo.Interfaces;

import com.zenrozo.Beans.GetCommentsBeans;

import java.util.ArrayList;

public interface GetCommentsInterface {
    public void setCallBackGetComments(ArrayList<GetCommentsBeans> getCommentArraylist);
}
