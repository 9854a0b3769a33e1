/*
 * Callback interface whose one method passes a single message string to its implementer.
 */
package com.zenrozo.Interfaces;

public interface NotificationSetingInterface {
    public void CallBack(String message);
}
