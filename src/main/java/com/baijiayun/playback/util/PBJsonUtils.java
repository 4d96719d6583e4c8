package com.baijiayun.playback.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class PBJsonUtils {

    public static final Gson gson = new Gson();

    public static <T> T parseJsonObject(JsonObject json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * A request object as the form fields of its JSON: strings as they are, the rest as JSON.
     */
    public static Map<String, String> convertRequestJsonToMap(Object request) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : gson.toJsonTree(request).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }
}
