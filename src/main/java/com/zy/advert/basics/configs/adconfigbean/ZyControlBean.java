/*
 * Top level of the control reply. getData is null when the data key is absent, and then nothing
 * under it can be reached.
 */
package com.zy.advert.basics.configs.adconfigbean;

/**
 * Reply to the control request: code "200" on success, msg, and the control data.
 * Parsed by Gson, so each field name is its JSON name.
 */
public class ZyControlBean {
    private String code;
    private String msg;
    private ZyControlDataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ZyControlDataBean getData() {
        return data;
    }
}
