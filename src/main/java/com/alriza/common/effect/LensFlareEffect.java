/*
 * A lens_flare effect that also carries a point, x and y. A parcel holds the type string followed
 * by the two floats, and the parcel constructor reads them back in that order.
 */
package com.alriza.common.effect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lens flare at a point of the panorama.
 */
public class LensFlareEffect extends BaseEffect {

	public final static String LENS_FLARE_EFFECT = "lens_flare";

	private float x;
	private float y;

	public LensFlareEffect() {
		setType(LENS_FLARE_EFFECT);
	}

	public LensFlareEffect(Parcel in) {
		super(in);
		// Reads must follow the order writeToParcel writes: type first (in super), then x, then y.
		x = in.readFloat();
		y = in.readFloat();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The super call writes the type first, which is what super(in) expects to read first.
		super.writeToParcel(dest, flags);
		dest.writeFloat(x);
		dest.writeFloat(y);
	}

	/**
	 * A separate CREATOR is needed so that the x and y floats are read and the object is a
	 * LensFlareEffect.
	 */
	public static final Parcelable.Creator<LensFlareEffect> CREATOR = new Parcelable.Creator<LensFlareEffect>() {
		public LensFlareEffect createFromParcel(Parcel in) {
			return new LensFlareEffect(in);
		}

		public LensFlareEffect[] newArray(int size) {
			return new LensFlareEffect[size];
		}
	};

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
