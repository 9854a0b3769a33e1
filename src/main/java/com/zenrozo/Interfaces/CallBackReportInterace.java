/*
 * Single-method callback through which an implementer receives one message string.
 */
package com.zenrozo.Interfaces;

public interface CallBackReportInterace {
    public void callBackRport(String message);
}
