/*
 * Wraps Gson parsing and serialization behind static helpers that all share one Gson instance,
 * created lazily through a holder class. FilterArrayConverter is a deserializer that drops chosen
 * fields whose JSON value is an array, then parses the rest.
 */
package com.solvimex.sqlt.util.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class Convert {

    private static Gson create() {
        return GsonHolder.gson;
    }

    /**
     * The JVM initializes this holder once, on the first create() call, so the Gson instance is
     * built only when first needed.
     */
    private static class GsonHolder {
        private static Gson gson = new GsonBuilder().create();
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return Convert.create().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonReader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        // Unchecked cast, so a mismatch between T and typeOfT shows up only where the result is
        // used.
        return (T) Convert.create().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return create().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src, typeOfSrc);

    }

    /**
     * With filter name "a", {"a":[1],"b":2} is parsed as {"b":2}, while {"a":1,"b":2} keeps "a".
     */
    public static class FilterArrayConverter<T> implements JsonDeserializer<T> {
        private String[] fieldNameList;
        public FilterArrayConverter(String... filterFieldNames) {
            this.fieldNameList = filterFieldNames;
        }
        @Override
        public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Arrays, primitives and JSON null produce null rather than an exception.
            if (!json.isJsonObject()) return null;
            JsonObject jsonObject = json.getAsJsonObject();
            for (int i = 0; i < fieldNameList.length; i++) {
                String fieldName = fieldNameList[i];
                JsonElement jsonElement = jsonObject.get(fieldName);
                if (jsonElement == null) continue;
                if (jsonElement.isJsonArray()) {
                    jsonObject.remove(fieldName);
                }
            }
            // A plain new Gson has no adapters registered, so parsing here does not call this
            // deserializer again.
            return new Gson().fromJson(jsonObject, typeOfT);
        }
    }




}
