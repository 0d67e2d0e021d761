/*
 * The christmas effect: a BaseEffect with no fields of its own. The default constructor stamps its
 * type, and a parcel carries only the type string that BaseEffect writes.
 */
package com.alriza.common.effect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The christmas effect; it has no settings beyond its type.
 */
public class ChristmasEffect extends BaseEffect {

	public final static String CHRISTMAS_EFFECT = "christmas";

	public ChristmasEffect() {
		setType(CHRISTMAS_EFFECT);
	}

	public ChristmasEffect(Parcel in) {
		// The type is read back from the parcel, not set again.
		super(in);
	}

	/**
	 * Its own CREATOR makes unparcelling produce a ChristmasEffect rather than a plain BaseEffect.
	 */
	public static final Parcelable.Creator<ChristmasEffect> CREATOR = new Parcelable.Creator<ChristmasEffect>() {
		public ChristmasEffect createFromParcel(Parcel in) {
			return new ChristmasEffect(in);
		}

		public ChristmasEffect[] newArray(int size) {
			return new ChristmasEffect[size];
		}
	};
}
