/*
 * Builds a form-encoded query string from ContentValues, in valueSet's iteration order.
 */
package com.galberia.util;

import android.content.ContentValues;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class QueryEncoder {

    /**
     * Gives "k=v&k2=v2" with keys and values URL-encoded in the given charset.
     */
    public static String encode(ContentValues params, String charset) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.valueSet()) {
                // The separator goes only between pairs: {a:1, b:2} gives "a=1&b=2", with no
                // trailing "&".
                if (query.length() > 0) {
                    query.append('&');
                }
                // String.valueOf turns a null value into the text "null" before encoding.
                query.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), charset));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name surfaces as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
        return query.toString();
    }
}
