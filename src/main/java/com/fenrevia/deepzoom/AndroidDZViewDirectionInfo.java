/*
 * Mutable holder for a view setup: a center angle, a frustum half-size and a three-component
 * initial direction.
 */
package com.fenrevia.deepzoom;

public class AndroidDZViewDirectionInfo
{
	
	public AndroidDZViewDirectionInfo(float centerAngle, float halfsize,float x,float y, float z)
	{
		frustrumHalfSize = halfsize;
		this.centerAngle = centerAngle;
		initialDirection[0] = x;
		initialDirection[1] = y;
		initialDirection[2] = z;
			
	}
	
	/**
	 * Field initializers run before the constructor body, so this array already exists when the
	 * constructor writes into it.
	 */
	private float[] initialDirection = new float[3];		
	private float frustrumHalfSize;
	private float centerAngle;
	
	public float getCenterAngle() {
		return centerAngle;
	}
	public float getFrustrumHalfSize() {
		return frustrumHalfSize;
	}
	/**
	 * Returns the internal array itself, so writes made by the caller change this object.
	 */
	public float[] getInitialDirection()
	{
		return initialDirection;
	}
	public void setCenterAngle(float centerAngle) {
		this.centerAngle = centerAngle;
	}
	public void setFrustrumHalfSize(float frustrumHalfSize) {
		this.frustrumHalfSize = frustrumHalfSize;
	}
	/**
	 * Copies the first three elements into the existing array. Extra elements are ignored, and a
	 * shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public void setInitialDirection(float[] initialDirection)
	{
		this.initialDirection[0] = initialDirection[0];
		this.initialDirection[1] = initialDirection[1];
		this.initialDirection[2] = initialDirection[2]; 
	}

	
}
