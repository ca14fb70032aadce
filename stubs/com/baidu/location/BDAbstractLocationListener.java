/*
 * Stand-in for Baidu location's BDAbstractLocationListener (com.baidu.location): receives the fix.
 * Left out: the connect-hot-spot and diagnostic callbacks.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
