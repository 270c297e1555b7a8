/* Stand-in for the API-protection SDK's config (not available here): header names and URL filters. */
package com.apiguard3.domain;

import com.apiguard3.url_matcher.UriFilter;

public class Config {

    private final String updateHeaderName;
    private final UriFilter uriFilter;
    private final UriFilter bypassFilter;
    private final String nativeSignalHeaderPrefix;

    /** The filters may be null. */
    public Config(String updateHeaderName, UriFilter uriFilter, UriFilter bypassFilter, String nativeSignalHeaderPrefix) {
        this.updateHeaderName = updateHeaderName;
        this.uriFilter = uriFilter;
        this.bypassFilter = bypassFilter;
        this.nativeSignalHeaderPrefix = nativeSignalHeaderPrefix;
    }

    public String getUpdateHeaderName() {
        return updateHeaderName;
    }

    public UriFilter getUriFilter2() {
        return uriFilter;
    }

    public UriFilter getBypassFilter2() {
        return bypassFilter;
    }

    public String getNativeSignalHeaderPrefix() {
        return nativeSignalHeaderPrefix;
    }
}
