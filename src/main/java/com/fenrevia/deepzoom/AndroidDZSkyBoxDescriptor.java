/*
 * Describes a sky-box deep zoom image: the base tiling settings plus an initial view direction, a
 * polar axis, field-of-view limits, a rotation for each of the six cube faces and a depth value.
 * The no-argument constructor asks native code for a default instance and copies its fields into
 * this one. The fields move between processes through a Parcel. The Parcel constructor and
 * writeToParcel must use the same order: superclass data first, then the two vectors, three floats
 * and seven ints. nativeHandle hands every current field value to a native factory, including the
 * native handles of the two vectors.
 */
package com.fenrevia.deepzoom;

import android.os.Parcel;
import android.os.Parcelable;

public class AndroidDZSkyBoxDescriptor extends AndroidDZDescriptor implements Parcelable 
{
	/**
	 * Both vectors are held by reference, so the constructor, copy and the setters share the
	 * caller's objects instead of cloning them.
	 */
	private AndroidDZThreeVector                   m_initialLookTowardsDirection;
    private AndroidDZThreeVector                   m_polarAxis;
    /**
     * The three field-of-view values are stored and forwarded as given, with no range check in
     * this class.
     */
    private float                             m_verticalFOV;
    private float                             m_minHoorizontalFOV;
    private float                             m_maxHorizontalFOV;
    /**
     * Six per-face rotations, written to and read from a Parcel in the order front, back, left,
     * right, top, bottom.
     */
    private int                               m_frontFaceRotation;
    private int                               m_backFaceRotation;
    private int                               m_leftFaceRotation;
    private int                               m_rightFaceRotation;    
    private int                               m_topFaceRotation;    
    private int                               m_bottomFaceRotation;    
    private int                               m_imageZDepth;



	static {
		// Runs once when the class is initialized, which is before any of its native methods can
		// be invoked.
		AndroidDZLibrary.loadDZLibs();
	}
	  
	public AndroidDZSkyBoxDescriptor()
	{
		// Native code builds a complete default instance, and copy moves its values into this
		// object; the temporary instance is not kept.
		AndroidDZSkyBoxDescriptor descriptor = jniDefaultDescriptor(AndroidDZThreeVector.class);
		copy(descriptor);
	}
	  
	/**
	 * Used by CREATOR. Each read must match the position of the matching write in writeToParcel,
	 * or every later field would be read from the wrong bytes.
	 */
	AndroidDZSkyBoxDescriptor(Parcel parcel)
	{
        super(parcel);
        // Each vector reads its own section of the Parcel through its own Parcel constructor, in
        // the same order writeToParcel writes them.
        m_initialLookTowardsDirection = new AndroidDZThreeVector(parcel);
        m_polarAxis = new AndroidDZThreeVector(parcel);
        m_verticalFOV = parcel.readFloat();
        m_minHoorizontalFOV = parcel.readFloat();
        m_maxHorizontalFOV = parcel.readFloat();
        m_frontFaceRotation = parcel.readInt();
        m_backFaceRotation = parcel.readInt();
        m_leftFaceRotation = parcel.readInt();
        m_rightFaceRotation = parcel.readInt();
        m_topFaceRotation = parcel.readInt();
        m_bottomFaceRotation = parcel.readInt();
        m_imageZDepth = parcel.readInt();
        
	}

	/**
	 * Stores the two vector references as given. They must be non-null before nativeHandle or
	 * writeToParcel is called, because both call methods on them.
	 */
	public AndroidDZSkyBoxDescriptor
      (final String  im_format,
       final int imWidth,
       final int imHeight,
       final int tileWidth,
       final int tileHeight,
       final int     tileOverlap,
       final int     overlapEdgeLeft,
       final int      overlapEdgeTop,
       final int     overlapEdgeRight,
       final int      overlapEdgeBottom,
       AndroidDZThreeVector                   initialLookTowardsDirection,
       AndroidDZThreeVector                   polarAxis,
       float                             verticalFOV,
       float                             minHoorizontalFOV,
       float                             maxHorizontalFOV,
       int                               frontFaceRotation,
       int                               backFaceRotation,
       int                               leftFaceRotation,
       int                               rightFaceRotation,
       int                               topFaceRotation,
       int                               bottomFaceRotation,
       int                               imageZDepth)
       {
         super(im_format, imWidth, imHeight, tileWidth, tileHeight, tileOverlap, overlapEdgeLeft, overlapEdgeTop, overlapEdgeRight, overlapEdgeBottom);
         m_initialLookTowardsDirection = initialLookTowardsDirection;
         m_polarAxis=polarAxis;
         m_verticalFOV=verticalFOV;
         m_minHoorizontalFOV=minHoorizontalFOV;
         m_maxHorizontalFOV=maxHorizontalFOV;
         m_frontFaceRotation=frontFaceRotation;
         m_backFaceRotation=backFaceRotation;
         m_leftFaceRotation=leftFaceRotation;
         m_rightFaceRotation=rightFaceRotation;
         m_topFaceRotation=topFaceRotation;
         m_bottomFaceRotation=bottomFaceRotation;         
         m_imageZDepth=imageZDepth;
       }
       
    /**
     * Takes only primitives, so the two vectors cross as their native handles; returns a handle
     * for the native descriptor.
     */
    private static native long jniNativeHandle
      (final String  im_format,
       final int imWidth,
       final int imHeight,
       final int tileWidth,
       final int tileHeight,
       final int     tileOverlap,
       final int     overlapEdgeLeft,
       final int      overlapEdgeTop,
       final int     overlapEdgeRight,
       final int      overlapEdgeBottom,
       final long      initialLookTowardsDirection,
       final long      polarAxis,
       final float verticalFOV,
       final float minHoorizontalFOV,
       final float maxHorizontalFOV,
       final int frontFaceRotation,
       final int backFaceRotation,
       final int leftFaceRotation,
       final int rightFaceRotation,
       final int topFaceRotation,
       final int bottomFaceRotation,
       final int imageZDepth);

    /**
     * Returns a fully populated descriptor and receives the vector class as its only argument.
     */
    private static native AndroidDZSkyBoxDescriptor jniDefaultDescriptor
      (Class<AndroidDZThreeVector> vectorClass);
              
	/**
	 * Base fields are copied by super.copy. Vector fields afterwards point to the same objects as
	 * in sbDescriptor, so changing one of them changes both descriptors.
	 */
	public void copy( AndroidDZSkyBoxDescriptor  sbDescriptor)
	{
		super.copy(sbDescriptor);
		m_initialLookTowardsDirection = sbDescriptor.m_initialLookTowardsDirection;
	    m_polarAxis = sbDescriptor.m_polarAxis;
	    m_verticalFOV = sbDescriptor.m_verticalFOV;
	    m_minHoorizontalFOV = sbDescriptor.m_minHoorizontalFOV;
	    m_maxHorizontalFOV = sbDescriptor.m_maxHorizontalFOV;
	    m_frontFaceRotation = sbDescriptor.m_frontFaceRotation;
	    m_backFaceRotation = sbDescriptor.m_backFaceRotation;
	    m_leftFaceRotation = sbDescriptor.m_leftFaceRotation;
	    m_rightFaceRotation = sbDescriptor.m_rightFaceRotation;
	    m_topFaceRotation = sbDescriptor.m_topFaceRotation;
	    m_bottomFaceRotation = sbDescriptor.m_bottomFaceRotation;	     		
	    m_imageZDepth = sbDescriptor.m_imageZDepth;		
	}
	

	public int getBackFaceRotation()
	{
		return m_backFaceRotation;
	}

	public int getBottomFaceRotation()
	{
		return m_bottomFaceRotation;
	}

	public int getFrontFaceRotation()
	{
		return m_frontFaceRotation;
	}

	/**
	 * Returns the stored object itself, so changes made by the caller affect this descriptor.
	 */
	public AndroidDZThreeVector getInitialLookTowardsDirection()
	{
		return m_initialLookTowardsDirection;
	}

	public int getLeftFaceRotation()
	{
		return m_leftFaceRotation;
	}

	public float getMaxHorizontalFOV()
	{
		return m_maxHorizontalFOV;
	}

	/**
	 * Reads m_minHoorizontalFOV, which is the field that setMinHorizontalFOV writes.
	 */
	public float getMinHorizontalFOV()
	{
		return m_minHoorizontalFOV;
	}

	public AndroidDZThreeVector getPolarAxis() {
		return m_polarAxis;
	}

	public int getRightFaceRotation() {
		return m_rightFaceRotation;
	}

	public int getTopFaceRotation() {
		return m_topFaceRotation;
	}

	public float getVerticalFOV() {
		return m_verticalFOV;
	}


	  /**
	   * Reads the fields at call time, so setter changes made before a call reach native code. The
	   * vector handles come from each vector's own nativeHandle.
	   */
	  @Override
	  long nativeHandle()
	  {
	    return jniNativeHandle (getImageFormat(), getImageWidth(), getImageHeight(), getTileWidth(), getTileHeight(), getOverlapSize(), getOverlapEdgeLeft(), getOverlapEdgeTop(),
	    		getOverlapEdgeRight(), getOverlapEdgeBottom(), m_initialLookTowardsDirection.nativeHandle(), m_polarAxis.nativeHandle(), 
	    		m_verticalFOV, m_minHoorizontalFOV, m_maxHorizontalFOV, m_frontFaceRotation, m_backFaceRotation,m_leftFaceRotation, 
	    		m_rightFaceRotation, m_topFaceRotation, m_bottomFaceRotation, m_imageZDepth);
	  }
	  
	/**
	 * Appends this class's fields to the base string; the two vectors are shown by their toString.
	 */
	@Override
	protected String parametersToString()
	{
		return super.parametersToString() + " m_initialLookTowardsDirection = " + m_initialLookTowardsDirection + " m_polarAxis = " + m_polarAxis
				+ " m_verticalFOV = " + m_verticalFOV + " m_minHoorizontalFOV = " + m_minHoorizontalFOV + " m_maxHorizontalFOV = " + m_maxHorizontalFOV +
				" m_frontFaceRotation = " + m_frontFaceRotation + " m_backFaceRotation = " + m_backFaceRotation + " m_leftFaceRotation = " + m_leftFaceRotation +
				" m_rightFaceRotation = " + m_rightFaceRotation + " m_topFaceRotation = " + m_topFaceRotation + " m_bottomFaceRotation = " + m_bottomFaceRotation
				+ " m_imageZDepth = " + m_imageZDepth;
	}  
	  
	  
	/**
	 * Like all setters here, it stores the value with no validation.
	 */
	public void setBackFaceRotation(int faceRotation) {
		m_backFaceRotation = faceRotation;
	}

	public void setBottomFaceRotation(int faceRotation) {
		m_bottomFaceRotation = faceRotation;
	}

	public void setFrontFaceRotation(int faceRotation) {
		m_frontFaceRotation = faceRotation;
	}

	public void setInitialLookTowardsDirection(AndroidDZThreeVector direction) {
		m_initialLookTowardsDirection = direction;
	}

	public void setLeftFaceRotation(int faceRotation) {
		m_leftFaceRotation = faceRotation;
	}

	public void setMaxHorizontalFOV(float horizontalFOV) {
		m_maxHorizontalFOV = horizontalFOV;
	}

	public void setMinHorizontalFOV(float horizontalFOV) {
		m_minHoorizontalFOV = horizontalFOV;
	}

	public void setPolarAxis(AndroidDZThreeVector axis) {
		m_polarAxis = axis;
	}

	public void setRightFaceRotation(int faceRotation) {
		m_rightFaceRotation = faceRotation;
	}

	public void setTopFaceRotation(int faceRotation) {
		m_topFaceRotation = faceRotation;
	}

	public void setVerticalFOV(float veticalFOV) {
		m_verticalFOV = veticalFOV;
	}

	  
	/**
	 * Writes the base data first, then the fields in the exact order the Parcel constructor reads
	 * them. Adding a field means changing both methods at the same position.
	 */
	@Override
	public void writeToParcel
	  (Parcel parcel,
	   int flags) 
	{
		super.writeToParcel(parcel, flags);
	    m_initialLookTowardsDirection.writeToParcel(parcel, flags);
	    m_polarAxis.writeToParcel(parcel, flags);
	    parcel.writeFloat(m_verticalFOV);
	    parcel.writeFloat(m_minHoorizontalFOV);
	    parcel.writeFloat(m_maxHorizontalFOV);
	    parcel.writeInt(m_frontFaceRotation);
	    parcel.writeInt(m_backFaceRotation);
	    parcel.writeInt(m_leftFaceRotation);
	    parcel.writeInt(m_rightFaceRotation);
	    parcel.writeInt(m_topFaceRotation);
	    parcel.writeInt(m_bottomFaceRotation);
	    parcel.writeInt(m_imageZDepth);	    
	}
	  
	  
    /**
     * Android uses this static field to rebuild instances from a Parcel; createFromParcel
     * delegates to the package-private Parcel constructor.
     */
    public static final Parcelable.Creator<AndroidDZSkyBoxDescriptor> CREATOR =
    	      new Parcelable.Creator<AndroidDZSkyBoxDescriptor>()
    {
    	        
    	@Override
    	public AndroidDZSkyBoxDescriptor createFromParcel (Parcel source)
        {
    		return new AndroidDZSkyBoxDescriptor(source);
        }
    	        
    	@Override
    	public AndroidDZSkyBoxDescriptor[] newArray(int size)
        {
    		// The new array holds only null slots.
    		return new AndroidDZSkyBoxDescriptor[size];
        }
    };
}
