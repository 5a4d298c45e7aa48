/*
 * Top level of the config reply. A missing data key leaves getData null, and then adinfo, splash
 * and ad_ip cannot be reached.
 */
package com.zy.advert.basics.configs.adconfigbean;

/**
 * Reply to the config request: code "200" on success, msg, and the config data.
 * Parsed by Gson, so each field name is its JSON name.
 */
public class ZyConfigBean {
    private String code;
    private String msg;
    private ZyConfigDataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ZyConfigDataBean getData() {
        return data;
    }
}
