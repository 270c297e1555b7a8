/*
 * Stand-in for the API-protection SDK's URL filter (not available here): patterns "host/path",
 * where "*" matches any run of characters, e.g. "api.app.example/api/*" or "*.example/*".
 */
package com.apiguard3.url_matcher;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UriFilter {

    private final List<Pattern> matchers = new ArrayList<>();

    public UriFilter(String... patterns) {
        for (String pattern : patterns) {
            String[] parts = pattern.split("\\*", -1);
            for (int i = 0; i < parts.length; i++) {
                parts[i] = Pattern.quote(parts[i]);
            }
            matchers.add(Pattern.compile(String.join(".*", parts)));
        }
    }

    public boolean hasMatchers() {
        return !matchers.isEmpty();
    }

    /** Matches the URL's host followed by its path. */
    public boolean matches(URL url) {
        String hostAndPath = url.getHost() + url.getPath();
        for (Pattern matcher : matchers) {
            if (matcher.matcher(hostAndPath).matches()) {
                return true;
            }
        }
        return false;
    }
}
