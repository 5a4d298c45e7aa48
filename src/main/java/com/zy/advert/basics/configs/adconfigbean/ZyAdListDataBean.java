/*
 * Holds the placement list of one ad type. getAdinfo returns the stored list itself, not a copy.
 */
package com.zy.advert.basics.configs.adconfigbean;

import java.util.ArrayList;

/**
 * Placements of one ad type, in the order the server sent them.
 * Parsed by Gson, so each field name is its JSON name.
 */
public class ZyAdListDataBean {
    private ArrayList<ZyAdBean> adinfo;

    public ArrayList<ZyAdBean> getAdinfo() {
        return adinfo;
    }
}
