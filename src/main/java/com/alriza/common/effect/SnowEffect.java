/*
 * The snow effect: a BaseEffect whose parcel holds only the type string, which the default
 * constructor sets to "snow".
 */
package com.alriza.common.effect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The snow effect; it has no settings beyond its type.
 */
public class SnowEffect extends BaseEffect {

	public final static String SNOW_EFFECT = "snow";

	public SnowEffect() {
		setType(SNOW_EFFECT);
	}

	public SnowEffect(Parcel in) {
		// The type is read back from the parcel, not set again.
		super(in);
	}

	/**
	 * Unparcels to a SnowEffect rather than a plain BaseEffect.
	 */
	public static final Parcelable.Creator<SnowEffect> CREATOR = new Parcelable.Creator<SnowEffect>() {
		public SnowEffect createFromParcel(Parcel in) {
			return new SnowEffect(in);
		}

		public SnowEffect[] newArray(int size) {
			return new SnowEffect[size];
		}
	};
}
