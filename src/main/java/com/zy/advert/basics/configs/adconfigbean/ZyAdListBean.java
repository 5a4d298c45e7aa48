/*
 * Gson fills these setter-less fields by reflection. A key missing from the JSON leaves its field
 * null, so getData can return null.
 */
package com.zy.advert.basics.configs.adconfigbean;

/**
 * Reply to the ad list request of one ad type: code "200" on success, msg, and the placements.
 * Parsed by Gson, so each field name is its JSON name.
 */
public class ZyAdListBean {
    private String code;
    private String msg;
    private ZyAdListDataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ZyAdListDataBean getData() {
        return data;
    }
}
