/*
 * Converts effects to and from a keyed object form, picking the concrete effect class from a
 * "type" string. The two methods must agree on keys: lens_flare carries x and y, fog carries
 * fog_height, and the other kinds carry only their type.
 */
package com.melrodor.android360.api.utils;

import com.google.b.j;
import com.google.b.k;
import com.google.b.l;
import com.google.b.o;
import com.google.b.p;
import com.google.b.r;
import com.google.b.s;
import com.alriza.common.effect.BaseEffect;
import com.alriza.common.effect.ChristmasEffect;
import com.alriza.common.effect.FogEffect;
import com.alriza.common.effect.LensFlareEffect;
import com.alriza.common.effect.RainEffect;
import com.alriza.common.effect.SnowEffect;
import com.alriza.common.effect.ValentineEffect;

import java.lang.reflect.Type;

public class BaseEffectTypeAdapter implements k<BaseEffect>, s<BaseEffect>{

	private static final String TAG="BaseEffectDeserializeAdapter";
	
	@Override
	public BaseEffect deserialize(l json, Type typeOfT,
			j context) throws p {

		// Stays null when the type string matches none of the six known kinds, so an unknown kind
		// yields null rather than an error.
		BaseEffect effect=null;
		
		o jObj=json.l();
		
		String type=jObj.b("type").b();
		
		if("lens_flare".equals(type)){
			effect=new LensFlareEffect();
			
			((LensFlareEffect)effect).setX(jObj.b("x").d());
			((LensFlareEffect)effect).setY(jObj.b("y").d());
		}
		else if("snow".equals(type)){
			effect=new SnowEffect();
		}
		else if("rain".equals(type)){
			effect=new RainEffect();
		}
		else if("fog".equals(type)){
			effect=new FogEffect();
			((FogEffect)effect).setFog_height(jObj.b("fog_height")!=null?
					jObj.b("fog_height").d():0);
		}
		else if("christmas".equals(type)){
			effect=new ChristmasEffect();
		}
		else if("valentine".equals(type)){
			effect=new ValentineEffect();
		}
		return effect;
	}

	@Override
	public l serialize(BaseEffect effect, Type typeOfT,
			r context) {
		o jObj=new o();

		jObj.a("type",effect.getType());

		// The casts depend on getType returning lens_flare only for a LensFlareEffect and fog only
		// for a FogEffect.
		if("lens_flare".equals(effect.getType())){
			jObj.a("x",((LensFlareEffect)effect).getX());
			jObj.a("y",((LensFlareEffect)effect).getY());
		}
		else if("fog".equals(effect.getType())){
			jObj.a("fog_height",((FogEffect)effect).getFog_height());
		}

		return jObj;
	}

}
