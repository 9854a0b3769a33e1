/*
 * Callback interface whose single method hands one message string to its implementer.
 */
package com.zenrozo.Interfaces;

public interface LogoutInterface {
    public void addCallBackLogout(String message);
}
