package com.alriza.common.effect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An effect drawn over a panorama. The type names it in JSON ("lens_flare", "snow", "rain",
 * "fog", "christmas", "valentine"); BaseEffectTypeAdapter turns it into the subclass.
 */
public class BaseEffect implements Parcelable {

	/**
	 * The type is the first value in the parcel. Subclasses write their fields after it and read
	 * them back in that same order.
	 */
	private String type;

	public BaseEffect() {
	}

	public BaseEffect(Parcel in) {
		type = in.readString();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		// The parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
	}

	public static final Parcelable.Creator<BaseEffect> CREATOR = new Parcelable.Creator<BaseEffect>() {
		public BaseEffect createFromParcel(Parcel in) {
			return new BaseEffect(in);
		}

		public BaseEffect[] newArray(int size) {
			return new BaseEffect[size];
		}
	};
}
