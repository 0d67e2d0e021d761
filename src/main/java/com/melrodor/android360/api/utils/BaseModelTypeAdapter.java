/*
 * Gson adapter for BaseModel that records and reads the concrete model class in a _class property.
 * serialize writes the object and then adds its canonical class name. deserialize reads that name,
 * falls back to the Feature model when _class is absent, and delegates to the context for that
 * class. An unknown class, a class outside BaseModel or a syntax mismatch yields an empty
 * BaseModel, except that Environment JSON is retried once with is_private normalised.
 */
package com.melrodor.android360.api.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.alriza.api.models.BaseModel;

import java.lang.reflect.Type;

public class BaseModelTypeAdapter implements JsonDeserializer<BaseModel>, JsonSerializer<BaseModel> {
    private static final String TAG = "BaseModelTypeAdapter";
    private static final String CLASS_META_KEY = "_class";

    @Override
    public BaseModel deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        String className = "com.alriza.api.models.Feature";
        if (jsonObject.has(CLASS_META_KEY)) {
            className = jsonObject.get(CLASS_META_KEY).getAsString();
        }

        // An empty _class value skips deserialization and returns a plain BaseModel.
        if (!TextUtils.isEmpty(className)) {
            try {

                return context.deserialize(jsonElement, resolveModelClass(className));

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();

                if ("com.alriza.api.models.Environment".equals(className)) {
                    boolean isPrivate = false;

                    // is_private becomes 1 or 0. A listing of "private" gives 1 and any other
                    // listing gives 0. Without a listing, the existing is_private boolean is
                    // converted, so true becomes 1.
                    if (jsonObject.has("listing")) {
                        JsonElement listing = jsonObject.get("listing");
                        isPrivate = "private".equals(listing.getAsString());
                    } else {
                        JsonElement iPrivate = jsonObject.get("is_private");
                        isPrivate = iPrivate.getAsBoolean();
                    }

                    jsonObject.addProperty("is_private", isPrivate ? 1 : 0);

                    try {

                        return context.deserialize(jsonObject, resolveModelClass(className));

                    } catch (ClassNotFoundException e1) {
                        e1.printStackTrace();
                    }
                }

            }
        }

        return new BaseModel();
    }

    /**
     * Loads the class without initialising it. It also throws ClassNotFoundException for any class
     * that is not a BaseModel subtype, so callers handle both cases the same way.
     */
    private static Class<?> resolveModelClass(String className) throws ClassNotFoundException {
        Class<?> cls = Class.forName(className, false, BaseModelTypeAdapter.class.getClassLoader());
        if (!BaseModel.class.isAssignableFrom(cls)) {
            throw new ClassNotFoundException(className);
        }
        return cls;
    }

    @Override
    public JsonElement serialize(BaseModel obj, Type type,
            JsonSerializationContext context) {
        // A plain BaseModel goes through a new Gson instead of the context, which would route the
        // BaseModel type back to this adapter where it is registered for it. Subclasses go through
        // the context by their own class.
        JsonElement el = obj.getClass() == BaseModel.class ? new Gson().toJsonTree(obj) : context.serialize(obj, obj.getClass());
        el.getAsJsonObject().addProperty(CLASS_META_KEY, obj.getClass().getCanonicalName());
        return el;
    }
}
