// Stand-in for the LSea health SDK's request client (com.lifesea.excalibur): the SDK's own
// server is not rebuilt, so only the debug switch is kept.
package com.lifesea.excalibur.net;

public class LSeaRequestClient {
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
