/*
 * Stand-in for the AppsFlyer attribution SDK: the listener for install-conversion and app-open
 * attribution data. The stand-in reaches no attribution service, so it keeps the listener it is
 * given and has no data to report to it.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
