/*
 * Holds the app's Application subclass and one shared Gson adapter that reads loosely typed
 * booleans from JSON and always writes them back as plain true, false or null.
 */
package com.beldevan.webviewlms;

import android.app.Application;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class App extends Application {

    /**
     * Reads a boolean sent as true/false, as 0/1 or as a string of either.
     */
    public static final TypeAdapter<Boolean> booleanAsIntAdapter = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            out.value(value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else if (token == JsonToken.NUMBER) {
                // Any non-zero integer counts as true, so 2 reads as true and 0 as false; a
                // fractional value such as 1.5 makes nextInt throw.
                return in.nextInt() != 0;
            } else if (token == JsonToken.STRING) {
                String value = in.nextString();
                // Only the exact string 1 or a case-insensitive true gives true, so "0", "yes" and
                // "2" all read as false.
                return "1".equals(value) || Boolean.parseBoolean(value);
            }
            return in.nextBoolean();
        }
    };
}
