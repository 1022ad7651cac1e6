package com.baidu.location;

/** Stand-in for the Baidu location options: whether an address comes with the fix. */
public class LocationClientOption {
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
