package com.dradario.lib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.StringReader;

public class JsonUtils {

    /**
     * True when the text is not one complete JSON object or array: null, empty, malformed (read
     * strictly, not leniently), a bare value such as "abc", or followed by anything but white space.
     */
    public static boolean isBadJson(String json) {
        if (json == null || json.trim().length() == 0) {
            return true;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            JsonElement element = new Gson().getAdapter(JsonElement.class).read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                return true;
            }
            return element == null || !(element.isJsonObject() || element.isJsonArray());
        } catch (Exception e) {
            return true;
        }
    }
}
