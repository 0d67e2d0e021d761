/*
 * Holds the values read for one photosphere as plain getters and setters with no checks. The six
 * int sizes start at -1 so a reader can tell a missing value from a real zero, while capturedAt
 * and projectionType start as null.
 */
package com.melrodor.android360.models;

/**
 * The GPano sizes of a photosphere image: the full panorama, the cropped area the file holds and
 * where that area sits in the panorama. Sizes not found stay -1.
 */
public class PhotosphereMetaData {

    private int fullWidth = -1;
    private int fullHeight = -1;
    private int croppedWidth = -1;
    private int croppedHeight = -1;
    /**
     * Together with the cropped size these place the crop: a 4000x2000 crop with topArea 1000 and
     * leftArea 2000 covers rows 1000 to 2999 and columns 2000 to 5999 of the full image.
     */
    private int topArea = -1;
    private int leftArea = -1;
    /**
     * Unlike the sizes, these two strings have no placeholder and stay null until set.
     */
    private String capturedAt;
    private String projectionType;

    public int getFullWidth() { return fullWidth; }
    public void setFullWidth(int fullWidth) { this.fullWidth = fullWidth; }

    public int getFullHeight() { return fullHeight; }
    public void setFullHeight(int fullHeight) { this.fullHeight = fullHeight; }

    public int getCroppedWidth() { return croppedWidth; }
    public void setCroppedWidth(int croppedWidth) { this.croppedWidth = croppedWidth; }

    public int getCroppedHeight() { return croppedHeight; }
    public void setCroppedHeight(int croppedHeight) { this.croppedHeight = croppedHeight; }

    public int getTopArea() { return topArea; }
    public void setTopArea(int topArea) { this.topArea = topArea; }

    public int getLeftArea() { return leftArea; }
    public void setLeftArea(int leftArea) { this.leftArea = leftArea; }

    public String getProjectionType() { return projectionType; }
    public void setProjectionType(String projectionType) { this.projectionType = projectionType; }

    public String getCapturedAt() { return capturedAt; }
    public void setCapturedAt(String capturedAt) { this.capturedAt = capturedAt; }
}
