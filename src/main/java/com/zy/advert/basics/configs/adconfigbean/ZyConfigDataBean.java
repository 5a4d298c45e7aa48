/*
 * Holds the config payload. The getter getAd_ip keeps the underscore of its field ad_ip, the name
 * Gson matches to the JSON key. The lists are returned as stored, or null when their key was
 * absent.
 */
package com.zy.advert.basics.configs.adconfigbean;

import java.util.ArrayList;

/**
 * Config data: one entry per ad network (adinfo), the splash placements, and the caller's region
 * (ad_ip).
 * Parsed by Gson, so each field name is its JSON name.
 */
public class ZyConfigDataBean {
    private ArrayList<ZyConfigAdBean> adinfo;
    private ArrayList<ZyAdBean> splash;
    private ZyConfigIpBean ad_ip;

    public ArrayList<ZyConfigAdBean> getAdinfo() {
        return adinfo;
    }

    public ArrayList<ZyAdBean> getSplash() {
        return splash;
    }

    public ZyConfigIpBean getAd_ip() {
        return ad_ip;
    }
}
