/*
 * Wraps each field of the map as a plain-text request body under the same key, giving the part map
 * a multipart call takes.
 */
package com.minobex.rest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Turns text fields into the parts of a multipart request. */
public class RetrofitUtils {

    public static Map<String, RequestBody> createMultipartRequest(HashMap<String, String> params) {
        Map<String, RequestBody> parts = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value becomes an empty body, so every key still gets a part.
            parts.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"),
                    entry.getValue() == null ? "" : entry.getValue()));
        }
        return parts;
    }
}
