// Stand-in for the Baidu location SDK's BDLocationListener: the callbacks a location client
// delivers results through.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String s, int i);
}
