/*
 * Static helpers for the panorama files the app reads and writes. Path builders place files under
 * the app storage root, or under public Pictures and Movies folders named Panorama360, creating
 * each directory on demand. Capture names come from timestamp patterns formatted in UTC. Stitching
 * frames are stored as frameN.jpg inside a per-capture Stitcher folder. Other helpers rewrite the
 * opdata and rf_info text files in place and zip a file or folder tree.
 */
package com.melrodor.android360.utils;

import android.content.Context;
import android.os.Environment;

import com.melrodor.android360.AlriZa360App;

import java.util.TimeZone;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PanoramaUtils {
 
    private static final String TAG = "PanoramaUtils";

    /**
     * Renames the file by appending the extension, adding a dot first when the extension has none;
     * a missing file is left alone.
     */
    public static void addExtension(String sourcePath,String extension){
        File file = new File(sourcePath);

        if(!file.exists())
            return;

        if(!extension.startsWith(".")){
            sourcePath += ".";
        }

        sourcePath+=extension;

        File newfile = new File(sourcePath);
        file.renameTo(newfile);
    }


    /**
     * Copies the file into Pictures/Panorama360 under its last path segment and returns the copy's
     * absolute path, or null if any exception occurs.
     */
    public static String copyPanoramaToPublicStorage(String sourcePath){

        try {
            String[] sourceParts = sourcePath.split("/");

            String filename = sourceParts[sourceParts.length-1];
            File src = new File(sourcePath);
            File dst = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/Panorama360/"+filename);
            FileUtils.copyFile(src,dst);

            return dst.getAbsolutePath();
        }catch (Exception exc){exc.printStackTrace();}

        return null;

    }

    /**
     * Names the image with the current UTC time in the pattern dd-MM-yyyy hh.mm.ss plus ".jpg",
     * inside the public Pluto folder.
     */
    public static String createPlutoPath(){
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh.mm.ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String picName = sdf.format(new Date())+".jpg";
        return  PanoramaUtils.getPublicPlutoPath(picName);
    }

    public static String createVideoPath(){
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh.mm.ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String picName = sdf.format(new Date())+".mp4";
        return  PanoramaUtils.getPublicVideoPath(picName);
    }

    /**
     * Deletes frame<index>.jpg from dir if it exists; errors are printed, not thrown.
     */
    public static void deleteFrame(int index, String dir){

        try {
            File image = new File(dir,"frame"+index+".jpg");
            if(image.exists()){
                image.delete();
            }
        }catch (Exception exc){
            exc.printStackTrace();
        }
    }

    public static void deleteFrames(String dir){
        File directory = new File(dir);
        FileUtils.deleteDirectory(directory);
    }

    /**
     * Returns the Stitcher folder for this name with a trailing slash, creating the folder if
     * needed.
     */
    public static String getDirectoryName(String filePath){
        return getStitchDirectory(filePath)+"/";
    }

    /**
     * The same timestamp names both the Stitcher folder and the file, giving
     * <storage>/360Panoramas/Stitcher/<stamp>/<stamp>.jpg.
     */
    public static String getExternalImagePath(){
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh.mm.ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String picName = sdf.format(new Date());
        return PanoramaUtils.getDirectoryName(picName)+""+picName+".jpg";
    }

    public static String getExternalImagePath(Date date) {
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh.mm.ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String picName = sdf.format(date);
        return PanoramaUtils.getDirectoryName(picName) + "" + picName + ".jpg";
    }

    /**
     * Counts frames from frame0.jpg upward and stops at the first gap, so frame0, frame1 and
     * frame3 give 2.
     */
    public static int getFrameCount(String dir) {
        int i = 0;
        File image = new File(dir,"frame"+i+".jpg");
        while(image.exists()){
            i++;
            image = new File(dir,"frame"+i+".jpg");
        }
        return i;
    }

    /**
     * String.split drops trailing empty strings. So "a/b/c.jpg" gives "c.jpg", "a/b/" gives "b",
     * and "/" splits to an empty array and gives "".
     */
    public static String getLastPathComponent(final String filePath)
    {
        String[] parts  = filePath.split("/");
        if(parts.length == 0)
            return "";

        String lastPath = parts[parts.length-1];
        return lastPath;
    }

    /**
     * Resolves the filename inside the app's private panorama folder, creating the folder if
     * absent; the file itself is not created.
     */
    public static String getPanoramaPath(String filename){

        final File panoramaDir = new File(AlriZa360App.getStorageDir(), "/360Panoramas/360 panoramas/");
        if (!panoramaDir.exists()){
            panoramaDir.mkdirs();
        }

        File file = new File(panoramaDir, filename);
        return file.getAbsolutePath();
    }

    public static String getPublicPanoramaPath(String filename){

        final File panoramaDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/Panorama360/");
        if (!panoramaDir.exists()){
            panoramaDir.mkdirs();
        }

        File file = new File(panoramaDir, filename);
        return file.getAbsolutePath();
    }

    public static String getPublicPlutoPath(String filename){

        final File panoramaDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/Panorama360/Pluto/");
        if (!panoramaDir.exists()){
            panoramaDir.mkdirs();
        }

        File file = new File(panoramaDir, filename);
        return file.getAbsolutePath();
    }

    public static String getPublicSlicePath(String filename){

        final File sliceDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/Panorama360/Crop/");
        if (!sliceDir.exists()){
            sliceDir.mkdirs();
        }

        File file = new File(sliceDir, filename);
        return file.getAbsolutePath();
    }


    public static String getPublicSourceDirectory(String filename){
        final File sliceDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/Panorama360/Source/");
        if (!sliceDir.exists()){
            sliceDir.mkdirs();
        }

        File file = new File(sliceDir, filename);
        return file.getAbsolutePath();
    }

    public static String getPublicVideoPath(String filename){

        final File sliceDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "/Panorama360/");
        if (!sliceDir.exists()){
            sliceDir.mkdirs();
        }

        File file = new File(sliceDir, filename);
        return file.getAbsolutePath();
    }

    /**
     * Creates <storage>/360Panoramas/Stitcher/<folderName> if needed and returns its absolute path
     * without a trailing slash.
     */
    public static String getStitchDirectory(String folderName){
        final File mediaDir = new File(AlriZa360App.getStorageDir(), "/360Panoramas/Stitcher/"+folderName+"/");
        if (!mediaDir.exists()){
            mediaDir.mkdirs();
        }
        return mediaDir.getAbsolutePath();
    }

    /**
     * Maps a path ending in thumb.jpg to the sibling frame0.jpg, falling back to an extensionless
     * frame0. String.replace changes every occurrence of "thumb.jpg" in the path. Other paths are
     * returned unchanged.
     */
    public static File getThumbFile(String filepath){

        File thumbfile;

        if(filepath.endsWith("thumb.jpg")) {
            thumbfile = new File(filepath.replace("thumb.jpg", "frame0.jpg"));
            if(!thumbfile.exists())
                thumbfile = new File(filepath.replace("thumb.jpg","frame0"));
        }else {
            thumbfile = new File(filepath);
        }

        return thumbfile;
    }

    public static String getVideoPath(Context context,String filename){
        final File panoramaDir = new File(AlriZa360App.getStorageDir(), "/360Panoramas/Download/");
        if (!panoramaDir.exists()){
            panoramaDir.mkdirs();
        }

        File file = new File(panoramaDir, filename);
        return file.getAbsolutePath();
    }

    /**
     * Rewrites opdata.txt by writing a replaced copy to new_opdata.txt and copying it back over
     * the original. It returns whether the temporary file was deleted, or false on any exception.
     */
    public static boolean refactorOpdata(Context context, String title, String path){

        try {

            String filepath = path+"/360Panoramas/new_opdata.txt";
            File externalFile = new File(filepath);
            File renamedFile = new File(path+"/360Panoramas/opdata.txt");
            replace(title, path , renamedFile, externalFile);

            FileUtils.copyFile(externalFile, renamedFile);

            return externalFile.delete();
        }catch (Exception exc){exc.printStackTrace();}

        return false;
    }

    /**
     * Same rewrite-and-copy-back sequence as refactorOpdata, applied to rf_info through
     * new_rf_info.
     */
    public static boolean refactorRfdata(Context context,String title,String path){
        try {

            String filepath = path+"/360Panoramas/new_rf_info";
            File externalFile = new File(filepath);
            File renamedFile = new File(path+"/360Panoramas/rf_info");
            replace(title,path,renamedFile,externalFile);

            FileUtils.copyFile(externalFile, renamedFile);
            return externalFile.delete();
        }catch (Exception exc){exc.printStackTrace();}

        return false;
    }

    /**
     * sourcePath is the directory and extension is the file name; the last four characters are
     * dropped, so "frame0.jpg" becomes "frame0". A name shorter than four characters throws
     * StringIndexOutOfBoundsException.
     */
    public static void removeExtension(String sourcePath,String extension){
        String newPath = extension.substring(0, extension.length() - 4);
        File file = new File(sourcePath,extension);
        File newfile = new File(sourcePath,newPath);
        file.renameTo(newfile);
    }

    /**
     * title is matched and path is inserted literally, so characters such as '.', '$' and '\'
     * in them have no special meaning.
     */
    public static void replace(String title, String path , File oldFile, File newFile) throws IOException {

        BufferedReader br = new BufferedReader(new FileReader(oldFile));
        PrintWriter pw = new PrintWriter(new FileWriter(newFile));

        String line;
        // Matching is per line, so a title split across a line break is not replaced. Each line is
        // written with println, so output uses the platform line separator and always ends with
        // one.
        while ((line = br.readLine()) != null) {
            line = line.replace(title, path);
            pw.println(line);
        }
        br.close();
        pw.close();
    }

    /**
     * FileOutputStream truncates any existing file, so data replaces earlier contents. Text is
     * encoded with the platform default charset, and IOExceptions are printed rather than thrown.
     */
    public static void writeToFile(String filePath,String data) {

        File file = new File(filePath);
        try {
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(data);

            myOutWriter.close();

            fOut.flush();
            fOut.close();
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    /**
     * Writes a zip of a file or folder tree to toLocation and returns true once the stream is
     * closed, or false on any exception. A single file becomes one entry named by its last path
     * segment, keeping its modification time.
     */
    public static boolean zipFileAtPath(String sourcePath, String toLocation) {

        Logger.d(TAG,"zipFileAtPath sourcePath:"+sourcePath +" toLocation:"+toLocation);

        final  int BUFF_SIZE = 2048;
        File sourceFile = new File(sourcePath);
        try {
            BufferedInputStream origin = null;
            final FileOutputStream dest = new FileOutputStream(toLocation);
            final ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            if (sourceFile.isDirectory()) {
                // Entry names are cut after the parent's path length. Zipping /a/b with parent /a
                // makes /a/b/x.jpg into "/b/x.jpg", keeping the folder name.
                zipSubFolder(out, sourceFile, sourceFile.getParent().length());
            } else {
                byte data[] = new byte[BUFF_SIZE];
                FileInputStream fi = new FileInputStream(sourcePath);
                origin = new BufferedInputStream(fi, BUFF_SIZE);
                ZipEntry entry = new ZipEntry(PanoramaUtils.getLastPathComponent(sourcePath));
                entry.setTime(sourceFile.lastModified());
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, BUFF_SIZE)) != -1) {
                    out.write(data, 0, count);
                }
            }
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Recurses depth-first into subfolders. Only files become entries, so empty directories are
     * absent from the archive.
     */
    private static void zipSubFolder(ZipOutputStream out, File folder,
                                     int basePathLength) throws IOException {
        final int BUFF_SIZE = 2048;
        File[] fileList = folder.listFiles();
        BufferedInputStream origin = null;
        for (File file : fileList) {
            if (file.isDirectory()) {
                zipSubFolder(out, file, basePathLength);
            } else {
                byte data[] = new byte[BUFF_SIZE];
                String unmodifiedFilePath = file.getPath();
                String relativePath = unmodifiedFilePath
                        .substring(basePathLength);
                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                origin = new BufferedInputStream(fi, BUFF_SIZE);
                ZipEntry entry = new ZipEntry(relativePath);
                entry.setTime(file.lastModified());
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, BUFF_SIZE)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
        }
    }
}
