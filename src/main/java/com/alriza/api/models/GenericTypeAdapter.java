/*
 * Gson adapter for any Object that writes the runtime class's canonical name under "_class" and
 * reads it back to choose the type. Deserializing is strict: a class that cannot be found or is
 * not a BaseModel becomes a JsonParseException instead of a default object.
 */
package com.alriza.api.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GenericTypeAdapter implements JsonDeserializer<Object>,JsonSerializer<Object>{

	private static final String CLASS_META_KEY = "_class";
	
	private static final String TAG = GenericTypeAdapter.class.getSimpleName();
	
    @Override
    public BaseModel deserialize(JsonElement json, Type typeOfT,JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // There is no fallback here. When "_class" is missing, get returns null and getAsString
        // throws.
        String className = jsonObject.get(CLASS_META_KEY).getAsString();
        Class<?> klass = null;
        try {
            klass = Class.forName(className, false, GenericTypeAdapter.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
        // Any loadable class outside BaseModel is rejected, which limits the classes the JSON can
        // name.
        if (!BaseModel.class.isAssignableFrom(klass)) {
            throw new JsonParseException("Unexpected type: " + className);
        }
 
        return (BaseModel) context.deserialize(json, klass); 
    }
 
    @Override
    public JsonElement serialize(Object so,Type typeOfT,JsonSerializationContext context) {
        // Fields come from the runtime class and not the declared type, so subclass fields are
        // included.
        JsonElement je = context.serialize(so, so.getClass());
        je.getAsJsonObject().addProperty(CLASS_META_KEY,
                     so.getClass().getCanonicalName());
        return je;
    }
}
