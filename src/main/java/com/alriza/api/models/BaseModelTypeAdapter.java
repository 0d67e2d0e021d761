/*
 * Gson deserializer and serializer for BaseModel that carry the concrete subclass in a "_class"
 * property. Deserializing reads that name, falling back to a fixed Feature class name when the
 * property is absent. It then loads the class without initializing it and hands the JSON to the
 * context for that class. If the name is empty, the class is not found or it is not a BaseModel
 * subtype, the result is a plain BaseModel. Serializing writes the fields first and then adds the
 * canonical class name.
 */
package com.alriza.api.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class BaseModelTypeAdapter implements JsonDeserializer<BaseModel>,JsonSerializer<BaseModel>{

	private static final String CLASS_META_KEY = "_class";
	
	private static final String TAG = BaseModelTypeAdapter.class.getSimpleName();
	
    @Override
    public BaseModel deserialize(JsonElement json, Type typeOfT,JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        String name = "com.alriza.api.models.Feature";
        if (jsonObject.has(CLASS_META_KEY)) {
            name = jsonObject.get(CLASS_META_KEY).getAsString();
        }
        Class<?> klass = null;
        if(!TextUtils.isEmpty(name)){
	        try {
	            // Passing false loads the class without running its static initializers.
	            klass = Class.forName(name, false, BaseModelTypeAdapter.class.getClassLoader());
	            if (BaseModel.class.isAssignableFrom(klass)) {
	                // This is only reached for BaseModel or one of its subclasses, so the cast
	                // cannot fail.
	                return (BaseModel) context.deserialize(json, klass);
	            }
	        } catch (ClassNotFoundException e) {
	            e.printStackTrace();
	        }
        }
        
        // A "_class" of "" also ends here, because TextUtils.isEmpty skips the lookup.
        return new BaseModel();
    }
 
    @Override
    public JsonElement serialize(BaseModel so,Type typeOfT,JsonSerializationContext context) {
        // Serializing through the context with BaseModel as the type would reach any serializer
        // registered for BaseModel, this one included; a fresh Gson carries no such adapter.
        JsonElement je = so.getClass() == BaseModel.class ? new Gson().toJsonTree(so) : context.serialize(so, so.getClass());
        // Added after serialization, so the name follows the object's own fields.
        je.getAsJsonObject().addProperty(CLASS_META_KEY, so.getClass().getCanonicalName());
        return je;
    }
}
