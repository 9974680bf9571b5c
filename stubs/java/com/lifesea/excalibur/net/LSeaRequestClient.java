// Stand-in for the LSea health SDK's request client (com.lifesea.excalibur): the SDK's own
// server is not rebuilt, so the debug switch has nothing to act on.
package com.lifesea.excalibur.net;

public class LSeaRequestClient {
    public static void setDebug(boolean isDebug) {
    }
}
