/*
 * A plain mutable holder for stitching parameters: whether the output is a panorama, the field of
 * view, the image count, the directory, the file name and the panorama path. Nothing is validated,
 * and unset fields stay false, zero or null.
 */
package com.melrodor.android360.stitcher.models;

public class StitchConfig {

    private boolean panorama;
    private double fov;
    private int imageCount;
    private String directory,filename,panoramaPath;

    public boolean isPanorama() {
        return panorama;
    }

    public void setPanorama(boolean panorama) {
        this.panorama = panorama;
    }

    public double getFov() {
        return fov;
    }

    public void setFov(double fov) {
        this.fov = fov;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getPanoramaPath() {
        return panoramaPath;
    }

    public void setPanoramaPath(String panoramaPath) {
        this.panoramaPath = panoramaPath;
    }

    /**
     * Lists the fields in declaration order with string values in single quotes; a null string
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "StitchConfig{" +
                ", panorama=" + panorama +
                ", fov=" + fov +
                ", imageCount=" + imageCount +
                ", directory='" + directory + '\'' +
                ", filename='" + filename + '\'' +
                ", panoramaPath='" + panoramaPath + '\'' +
                '}';
    }
}
