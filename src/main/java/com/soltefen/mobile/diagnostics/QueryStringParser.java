package com.soltefen.mobile.diagnostics;

import android.text.TextUtils;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class QueryStringParser {

    public static final String PAIR_SEPARATOR = "&";
    public static final String KEY_VALUE_SEPARATOR = "=";
    public static final String EMPTY = "";
    public static final Logger logger = LogFactory.getLogger(QueryStringParser.class);
    public static final byte[] AMPERSAND_BYTES = {38};
    public static final String UTF8_NAME = Charset.forName("UTF-8").displayName();

    /**
     * Extract a map of query parameters from query string.
     * Ignores everything up to the first "?" when it is not the first character.
     * @param query or full request URI
     * @return HashMap object contain the mapping from parameter names to values
     */
    public static Map<String, String> parseQuery(String query) {
        // Insertion order is kept, so parameters come back in the order they appear.
        HashMap<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        // strip leading URL or anything before the query string
        int amper = query.indexOf('?');
        // A '?' at index 0 is not stripped; the leading "?" then stays part of the first key.
        if (amper > 0) {
            query = query.substring(amper + 1);
        }
        // if the remainder is still not a query, return empty
        if (!query.contains(KEY_VALUE_SEPARATOR)){
            return params;
        }
        String[] kvs = query.split(PAIR_SEPARATOR);
        for (String pair : kvs) {
            // Pairs with no value, an empty key or more than one '=' (as in "a=b=c") are skipped.
            String[] nvp = pair.split(KEY_VALUE_SEPARATOR);
            try {
                if (nvp.length == 2
                        && !TextUtils.isEmpty(nvp[0])
                        && !TextUtils.isEmpty(nvp[1])) {

                    // The split has already removed every '&', so these replaces leave the strings
                    // unchanged.
                    nvp[0] = nvp[0].replace(PAIR_SEPARATOR, EMPTY);
                    nvp[1] = nvp[1].replace(PAIR_SEPARATOR, EMPTY);

                    if (!TextUtils.isEmpty(nvp[0]) && !TextUtils.isEmpty(nvp[1])){
                        // A repeated key keeps the last value; a decode failure skips only that
                        // pair.
                        params.put(URLDecoder.decode(nvp[0], UTF8_NAME),
                                URLDecoder.decode(nvp[1], UTF8_NAME));
                    }
                }
            } catch (Exception e) {
                logger.log('e', "failed to parse pair=%s", e, pair);
            }
        }
        return params;
    }

    /**
     * Returns the bytes after the given index up to the next & (or the end), or an empty array.
     */
    public static byte[] sliceAfterAmpersand(byte[] url, int equalsIndex) {
        // Needs at least one byte after the index; a null input or a too short one gives an empty
        // array.
        if (url == null || url.length <= equalsIndex + 1) {
            return new byte[0];
        }
        // The search starts at the index itself, so an '&' there gives amper equal to the index
        // and an empty result.
        int amper = ByteMatcher.indexOf(url, AMPERSAND_BYTES, equalsIndex);
        if (amper == -1) {
            amper = url.length;
        }
        if (amper > equalsIndex) {
            // Excludes the byte at the index, for example the '=' ending the parameter name, and
            // the '&'.
            return Arrays.copyOfRange(url, equalsIndex+1, amper);
        }
        return new byte[0];
    }

    /**
     * Convenience method to extract query parameter value from URL without regard to its position in the URL.
     * @return param value from the URL until the next query separator, at most maxLen bytes, or byte[0] if not found
     */
    public static byte[] extractValue(byte[] url, byte[] param, int maxLen) {
        int index = ByteMatcher.indexOf(url, param);
        // Position just past the matched parameter; for "a=1&b=2" with param "b=" this is 6.
        int valueIndex = param.length + index;
        if (index >= 0 && valueIndex < url.length) {
            byte[] foundValue = sliceAfterAmpersand(url, valueIndex - 1);
            if (foundValue.length > 0) {
                // Truncates to maxLen bytes, for example a 10 byte value with maxLen 4 keeps the
                // first 4.
                if (foundValue.length > maxLen) {
                    return Arrays.copyOfRange(foundValue, 0, maxLen);
                }
                return foundValue;
            }
        }
        return new byte[0];
    }

}
