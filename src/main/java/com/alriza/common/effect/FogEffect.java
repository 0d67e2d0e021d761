/*
 * Fog weather effect that adds a height to BaseEffect and stores it with "fog" as its type. It
 * travels through Parcel after the base fields, and BaseEffectTypeAdapter reads and writes it as
 * fog_height.
 */
package com.alriza.common.effect;

import android.os.Parcel;
import android.os.Parcelable;

public class FogEffect extends BaseEffect{

	
	public final static String FOG_EFFECT = "fog";	
	
	private float fog_height = 0f;

	
	public FogEffect(){
		// Sets the type string that BaseEffectTypeAdapter matches against FOG_EFFECT.
		setType(FOG_EFFECT);
		
	}
	
	
    public FogEffect(Parcel in) {
    	super(in);
    	// Read after super(in) so the order matches writeToParcel, which writes the base fields
    	// first and then the height.
    	fog_height = in.readFloat();
		}

	    @Override
	    public int describeContents() {
	        return super.describeContents();
	    }

	    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
	        public FogEffect createFromParcel(Parcel in) {
	            return new FogEffect(in);
	        }

	        public FogEffect[] newArray(int size) {
	            return new FogEffect[size];
	        }
	    };

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	    	super.writeToParcel(dest,flags);
	    	dest.writeFloat(fog_height);
	    }

		public float getFog_height() {
			return fog_height;
		}

		public void setFog_height(float fog_height) {
			this.fog_height = fog_height;
		}

	
}
