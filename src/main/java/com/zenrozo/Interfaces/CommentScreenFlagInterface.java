/*
 * Callback receiving nine strings in a fixed order; because every one is a String, swapped
 * arguments still compile.
 */
package com.zenrozo.Interfaces;

public interface CommentScreenFlagInterface {
    public void setCalllBack(String Owner_id,String post_id,String image,String post_discription,String post_image,String createdBy,String image_url,String feeling_description,String user_id);
}
