package com.baidu.location;

/** Stand-in for the Baidu location callback, called on the main thread. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
