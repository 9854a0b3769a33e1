/*
 * Callback contract that hands its implementer a list of BlockUsersBeans objects.
 */
package com.zenrozo.Interfaces;

import com.zenrozo.Beans.BlockUsersBeans;

import java.util.ArrayList;

public interface BlockUsersArrayInterface {
    public void setCallBack(ArrayList<BlockUsersBeans> blockUsersArrayList);
}
