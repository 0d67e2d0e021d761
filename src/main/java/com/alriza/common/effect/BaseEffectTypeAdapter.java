/*
 * Maps BaseEffect subclasses to and from JSON objects keyed by a "type" string. Deserializing
 * picks the subclass from "type" and copies only the fields that type needs: x and y for lens
 * flare, and fog_height for fog. Serializing builds a new object by hand, writing "type" plus the
 * same per-type fields, so no other fields of an effect reach the JSON.
 */
package com.alriza.common.effect;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class BaseEffectTypeAdapter implements JsonDeserializer<BaseEffect>,JsonSerializer<BaseEffect>{

	
	private static final String TAG = "BaseEffectDeserializeAdapter";
	
    @Override
    public BaseEffect deserialize(JsonElement json, Type typeOfT,JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // A missing "type" property makes get return null, and getAsString then throws.
        String type = jsonObject.get("type").getAsString();
        BaseEffect baseEffect = null;
        
        if("lens_flare".equals(type)){
        	LensFlareEffect lensFlare = new LensFlareEffect();
        	baseEffect = lensFlare;
        	// Both coordinates are required for lens_flare; a missing one throws in the same way
        	// as a missing "type".
        	float x = jsonObject.get("x").getAsFloat();
        	float y = jsonObject.get("y").getAsFloat();
        	
        	lensFlare.setX(x);
        	lensFlare.setY(y);
        	
        }else if("snow".equals(type)){
        	SnowEffect snow = new SnowEffect();
        	baseEffect = snow;
        }
        else if("rain".equals(type)){
        	RainEffect effect = new RainEffect();
        	baseEffect = effect;
        	
        }else if(FogEffect.FOG_EFFECT.equals(type)){
        	FogEffect effect = new FogEffect();
        	
        	// fog_height is optional. Without it the effect gets a height of 0, matching the
        	// field's default in FogEffect.
        	float height = 0;
        	if(jsonObject.get("fog_height")!=null)
        		height = jsonObject.get("fog_height").getAsFloat();
        	
        	effect.setFog_height(height);
        	baseEffect = effect;
        	
        }else if("christmas".equals(type)){
        	ChristmasEffect effect = new ChristmasEffect();
        	baseEffect = effect;
        	
        }else if("valentine".equals(type)){
        	ValentineEffect effect = new ValentineEffect();
        	baseEffect = effect;
        	
        }
        
        // Null for any "type" not matched above, so callers may receive null list elements.
        return baseEffect;
    }


	
 
    @Override
    public JsonElement serialize(BaseEffect so,Type typeOfT,JsonSerializationContext context) {
    	
        JsonObject je = new JsonObject();
        je.addProperty("type", so.getType());
        
        if("lens_flare".equals(so.getType())){
        	// The cast relies on the type string matching the class. An object reporting
        	// "lens_flare" that is not a LensFlareEffect throws ClassCastException.
        	LensFlareEffect lensFlare = (LensFlareEffect)so;
        	je.addProperty("x", lensFlare.getX());
        	je.addProperty("y", lensFlare.getY());
        }else if(FogEffect.FOG_EFFECT.equals(so.getType())){
        	FogEffect fogEffect = (FogEffect)so;
        	je.addProperty("fog_height", fogEffect.getFog_height());
        	
        }

        return je;
    }
}
