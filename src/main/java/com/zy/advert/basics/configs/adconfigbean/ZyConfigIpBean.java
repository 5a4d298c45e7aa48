/*
 * Both fields are kept as the strings that were sent, with no parsing; either one is null when its
 * key is missing from the reply.
 */
package com.zy.advert.basics.configs.adconfigbean;

/**
 * The caller's region as the server sees it: eu is "1" inside the European Union, countryCode
 * the country.
 * Parsed by Gson, so each field name is its JSON name.
 */
public class ZyConfigIpBean {
    private String eu;
    private String countryCode;

    public String getEu() {
        return eu;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
