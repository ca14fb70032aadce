/*
 * Stand-in for JsonSerializer (com.json.serializer): hands on to Gson. Nothing else is kept.
 */
package com.json.serializer;

import com.google.gson.Gson;

public class JsonSerializer {

    public String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
