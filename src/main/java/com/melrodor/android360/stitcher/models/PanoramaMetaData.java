/*
 * Mutable holder for a panorama's pixel width and height and its horizontal and vertical field of
 * view.
 */
package com.melrodor.android360.stitcher.models;

public class PanoramaMetaData {

	/**
	 * These defaults never survive, because the only constructor assigns all four fields.
	 */
	int width = 800;
	int height = 480;
	float hFov = 0.6f;
	float vFov = 0.87f;

	public PanoramaMetaData(int width, int height, float hFov, float vFov) {
		super();
		this.width = width;
		this.height = height;
		this.hFov = hFov;
		this.vFov = vFov;
	}
	
	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public float gethFov() {
		return hFov;
	}

	public float getvFov() {
		return vFov;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void sethFov(float hFov) {
		this.hFov = hFov;
	}

	public void setvFov(float vFov) {
		this.vFov = vFov;
	}

	
}
