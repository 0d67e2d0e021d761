/*
 * The valentine effect: a BaseEffect with no fields of its own. The default constructor sets its
 * type, and a parcel carries only the type string.
 */
package com.alriza.common.effect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The valentine effect; it has no settings beyond its type.
 */
public class ValentineEffect extends BaseEffect {

	public final static String VALENTINE_EFFECT = "valentine";

	public ValentineEffect() {
		setType(VALENTINE_EFFECT);
	}

	public ValentineEffect(Parcel in) {
		// The type is read back from the parcel, not set again.
		super(in);
	}

	/**
	 * Its own CREATOR makes unparcelling produce a ValentineEffect rather than a plain BaseEffect.
	 */
	public static final Parcelable.Creator<ValentineEffect> CREATOR = new Parcelable.Creator<ValentineEffect>() {
		public ValentineEffect createFromParcel(Parcel in) {
			return new ValentineEffect(in);
		}

		public ValentineEffect[] newArray(int size) {
			return new ValentineEffect[size];
		}
	};
}
