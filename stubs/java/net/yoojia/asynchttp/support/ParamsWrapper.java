// Stand-in for the yoojia async-http client (net.yoojia.asynchttp): form parameters of a request; only the members the app calls.
package net.yoojia.asynchttp.support;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsWrapper {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        params.put(name, value);
    }

    /** application/x-www-form-urlencoded text, in insertion order; a null value is sent empty. */
    public String toFormString() throws java.io.UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
            if (e.getValue() != null) sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
