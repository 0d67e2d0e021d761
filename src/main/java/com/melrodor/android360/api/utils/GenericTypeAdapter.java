/*
 * Gson adapter that tags any serialized object with its canonical class name under _class. On
 * reading, it rebuilds the object as the class named there. Unlike BaseModelTypeAdapter it has no
 * default: deserialize needs _class to be present and to name a BaseModel subtype, and it turns an
 * unknown or rejected class into a JsonParseException.
 */
package com.melrodor.android360.api.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.alriza.api.models.BaseModel;

import java.lang.reflect.Type;

public class GenericTypeAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {
    private static final String TAG = "GenericTypeAdapter";
    private static final String CLASS_META_KEY = "_class";

    @Override
    public JsonElement serialize(Object obj, Type type,
            JsonSerializationContext context) {
        // obj must serialize to a JSON object, since getAsJsonObject throws IllegalStateException
        // otherwise.
        JsonElement el = context.serialize(obj, obj.getClass());
        el.getAsJsonObject().addProperty(CLASS_META_KEY, obj.getClass().getCanonicalName());
        return el;
    }

    @Override
    public BaseModel deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        JsonElement sclass = jsonObject.get(CLASS_META_KEY);
        String className = sclass.getAsString();

        try {
            return context.deserialize(jsonElement, resolveModelClass(className));
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
    }

    /**
     * Same check as in BaseModelTypeAdapter: load without initialising, then reject classes that
     * are not BaseModel subtypes.
     */
    private static Class<?> resolveModelClass(String className) throws ClassNotFoundException {
        Class<?> cls = Class.forName(className, false, GenericTypeAdapter.class.getClassLoader());
        if (!BaseModel.class.isAssignableFrom(cls)) {
            throw new ClassNotFoundException(className);
        }
        return cls;
    }
}
