/*
 * Pairs a network's source name with its app id. PlatformSwitch.isEnabled takes the same source
 * strings and returns false for any other value.
 */
package com.zy.advert.basics.configs.adconfigbean;

/**
 * One ad network of the config: source names the network (bird, lam, gdt, toutiao, admob,
 * facebook), appKey is the app id registered with it.
 * Parsed by Gson, so each field name is its JSON name.
 */
public class ZyConfigAdBean {
    private String source;
    private String appKey;

    public String getSource() {
        return source;
    }

    public String getAppKey() {
        return appKey;
    }
}
