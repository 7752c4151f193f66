/*
 * Stand-in for the Baidu location SDK (com.baidu.location), written from the app's calls: gets
 * each result of a LocationClient, on the main thread.
 */
package com.baidu.location;

public interface LocationListener {
    void onReceiveLocation(LocationResult location);
}
