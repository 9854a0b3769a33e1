package com.zenrozo.clarityapp;

import com.zenrozo.backend.BackendServer;

/**
 * Starts the stand-in backend once per sandbox and points the app at it through the hostAddress
 * setting, before WebUrlsClass builds its URLs.
 */
public class Backend {
    private static String base;

    public static synchronized String start() {
        if (base == null) {
            base = BackendServer.start(0);
            System.setProperty("hostAddress", base);
        }
        return base;
    }
}
