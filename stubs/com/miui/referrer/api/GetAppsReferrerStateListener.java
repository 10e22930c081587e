/*
 * Stand-in for the Xiaomi GetApps referrer listener, which AppsFlyer's init loads and no registry
 * serves. On a device AppsFlyer loads it only when that store is there; here nothing calls it.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
