/*
 * Holds one ad placement as read from the server's JSON. There are no setters, so Gson fills the
 * fields by reflection, and any key missing from the JSON leaves its field null.
 */
package com.zy.advert.basics.configs.adconfigbean;

/**
 * One ad placement: the network (source), its app id (appKey), the placement id (subKey), the media
 * reported with each event (adMedia) and the order (AppUtils.sortAdMaxToMin puts higher orders
 * first and needs it non-null).
 * Parsed by Gson, so each field name is its JSON name.
 */
public class ZyAdBean {
    private String source;
    private String appKey;
    private String subKey;
    private String adMedia;
    /**
     * An Integer rather than an int, so a missing order is null and not 0.
     */
    private Integer order;

    public String getSource() {
        return source;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSubKey() {
        return subKey;
    }

    public String getAdMedia() {
        return adMedia;
    }

    public Integer getOrder() {
        return order;
    }
}
