/*
 * The rain effect: a BaseEffect whose parcel holds only the type string, which the default
 * constructor sets to "rain".
 */
package com.alriza.common.effect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The rain effect; it has no settings beyond its type.
 */
public class RainEffect extends BaseEffect {

	public final static String RAIN_EFFECT = "rain";

	public RainEffect() {
		setType(RAIN_EFFECT);
	}

	public RainEffect(Parcel in) {
		// The type is read back from the parcel, not set again.
		super(in);
	}

	/**
	 * Unparcels to a RainEffect rather than a plain BaseEffect.
	 */
	public static final Parcelable.Creator<RainEffect> CREATOR = new Parcelable.Creator<RainEffect>() {
		public RainEffect createFromParcel(Parcel in) {
			return new RainEffect(in);
		}

		public RainEffect[] newArray(int size) {
			return new RainEffect[size];
		}
	};
}
