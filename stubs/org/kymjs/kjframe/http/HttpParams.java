package org.kymjs.kjframe.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Working replacement for the kjframe library's HttpParams, as the app's adapted copy was used:
 * form fields kept as strings, plus getPjobParams() for the request check code.
 */
public class HttpParams {

    /**
     * Only string fields can be held, unlike kjframe's HttpParams, which also takes files for a
     * multipart upload.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    /** The live field map; changes to it change what is sent. */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The fields sorted by key, each written as key=value and joined, with every "=" then
     * removed: {b=2, a=1} gives "a1b2".
     */
    public String getPjobParams() {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append('=').append(params.get(key));
        }
        return sb.toString().replace("=", "");
    }
}
