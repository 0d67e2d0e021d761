/*
 * Describes a flat Deep Zoom image by format, image and tile sizes, and overlap, and can travel in
 * a Parcel. Its values come from explicit arguments, from a Parcel via the superclass, or from a
 * default descriptor made by native code; nativeHandle hands them back to native code.
 */
package com.fenrevia.deepzoom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This describes a Deep Zoom image.
 *
 */
public class AndroidDZFlatDescriptor extends AndroidDZDescriptor implements Parcelable {
	static {
		AndroidDZLibrary.loadDZLibs();
	}
	
	private static native AndroidDZFlatDescriptor jniDefaultDescriptor();
	private static native long jniNativeHandle(String imageFormat, int imageWidth, int imageHeight, int tileWidth, int tileHeight, int overlapSize,
			int overlapEdgeLeft, int overlapEdgeTop, int overlapEdgeRight, int overlapEdgeBottom);
	
	@Override
	long nativeHandle()
	{
		// A handle is requested from the current getter values on every call rather than kept in a
		// field.
		return jniNativeHandle(this.getImageFormat(), this.getImageWidth(), this.getImageHeight(), this.getTileWidth(),
				this.getTileHeight(), this.getOverlapSize(), this.getOverlapEdgeLeft(), this.getOverlapEdgeTop(), this.getOverlapEdgeRight(), this.getOverlapEdgeBottom());
	}
	
	AndroidDZFlatDescriptor(Parcel in)
	{
		super(in);
	}
	
	public AndroidDZFlatDescriptor(String imageFormat, int imageWidth, int imageHeight, int tileWidth, int tileHeight, int overlapSize,
			int overlapEdgeLeft, int overlapEdgeTop, int overlapEdgeRight, int overlapEdgeBottom)
	{
		super(imageFormat, imageWidth, imageHeight, tileWidth, tileHeight, overlapSize, overlapEdgeLeft, overlapEdgeTop, overlapEdgeRight, overlapEdgeBottom);
	}
	
	public AndroidDZFlatDescriptor()
	{
		// Native code builds the default descriptor, and this object takes its values through
		// copy.
		AndroidDZFlatDescriptor dz = jniDefaultDescriptor();
		this.copy(dz);
	}
	
	/**
	 * Android uses this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<AndroidDZFlatDescriptor> CREATOR = new Parcelable.Creator<AndroidDZFlatDescriptor>() {
		public AndroidDZFlatDescriptor createFromParcel(Parcel parcel) {
			return new AndroidDZFlatDescriptor(parcel);
		}
		
		public AndroidDZFlatDescriptor[] newArray(int size) {
			return new AndroidDZFlatDescriptor[size];
		}
	};	
}
