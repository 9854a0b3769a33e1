/*
 * Callback interface whose one method hands a single message string to its implementer.
 */
package com.zenrozo.Interfaces;

public interface profileImageClickInterface
{
    public void addCallBack(String message);
}
