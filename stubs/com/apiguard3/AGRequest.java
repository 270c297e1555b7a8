/* Stand-in for the API-protection SDK's request (not available here): a URL and the headers added to it. */
package com.apiguard3;

import java.util.LinkedHashMap;
import java.util.Map;

public class AGRequest {

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public AGRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
