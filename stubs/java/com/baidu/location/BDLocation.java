// Stand-in for the Baidu location SDK's BDLocation: a location result holding the address text.
package com.baidu.location;

public class BDLocation {
    private String addrStr;

    public String getAddrStr() {
        return addrStr;
    }
}
