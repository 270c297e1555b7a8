package com.galberia.models;

/**
 * The loyalty card of the current brand, with its online ordering settings.
 */
public class Card extends BusinessObject {

    private static final long serialVersionUID = 1L;

    private String oloBaseUrl;
    private String oloProviderKey;
    private String olo_api_key_android;

    public String getOloBaseUrl() {
        return oloBaseUrl;
    }

    public String getOloProviderKey() {
        return oloProviderKey;
    }

    public String getOlo_api_key_android() {
        return olo_api_key_android;
    }
}
