/*
 * Receives one or more shared images and shows each one as a panorama on a Cardboard VR surface.
 * onCreate or a relaunch from onCardboardTrigger picks the image. handleSendImage resolves it to a
 * local file by copying a stream, downloading, or using the path directly, and loadImagePath
 * decodes the bitmap and its XMP metadata. The photosphere or non-photosphere branch then works
 * out where the picture sits inside a 2:1 equirectangular frame. drawPanoramaBitmap renders that
 * frame at texture size into panoramaBitmap and posts it to the UI thread, and the destroyed flag
 * set in onDestroy stops later background work from loading or showing anything.
 */
package com.alriza.cardboard.viewer.rajawali;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;

import com.adobe.xmp.XMPMeta;
import com.google.vrtoolkit.cardboard.CardboardActivity;
import com.alriza.cardboard.viewer.BitmapLoader;
import com.alriza.cardboard.viewer.ViewerHelper;
import com.melrodor.android360.R;
import com.melrodor.android360.models.PhotosphereMetaData;
import com.melrodor.android360.utils.ImageUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.XmpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import org.rajawali3d.vr.surface.VRSurfaceView;

public class PanoramaVrActivity extends CardboardActivity {


    /**
     * Texture-sized result of drawPanoramaBitmap; it is recycled in onDestroy, or right after
     * drawing if the activity is already gone.
     */
    Bitmap panoramaBitmap;

    /**
     * Upper bound for the decoded bitmap and the exact width of panoramaBitmap; the height is half
     * of it because an equirectangular panorama spans 360° by 180°, a 2:1 ratio.
     */
    private static final int maxWidth = ViewerHelper.getMaxTextureSize();
    private static final int maxHeight = maxWidth / 2;
    private static final String logTag = PanoramaVrActivity.class.getSimpleName();
    /**
     * Local path of the image being shown; processNonPhotosphere compares it with the temp file
     * path to decide whether generated metadata may be written.
     */
    String imagePath;
    boolean isPhotosphere = true;

    /**
     * Shared images not yet shown; onCardboardTrigger hands them to a new instance of this
     * activity, so each trigger advances by one image.
     */
    ArrayList<Uri> sharedImages = new ArrayList<>();

    /**
     * Cleared once no image will arrive; showPanoramaIfReady needs this to be false and a bitmap
     * to exist.
     */
    boolean waitingForImage = true;

    /**
     * Set in onDestroy and read by the loading code on other threads, so that late results are
     * dropped.
     */
    boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_panorama_vr);
        this.setConvertTapIntoTrigger(false);


        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A single share only proceeds for image MIME types; any other type leaves waitingForImage
        // true, and nothing is shown.
        if (Intent.ACTION_SEND.equals(action)) {
            if (type != null && type.startsWith("image/")) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                handleSendImage(uri);
            }
        }else if(Intent.ACTION_SEND_MULTIPLE.equals(action)){
            if (type != null && type.startsWith("image/")) {

                // The extra may be null; remove(0) below takes the first image to show now and
                // leaves the rest for the trigger handler.
                sharedImages = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                if(sharedImages!=null && sharedImages.size()>0){
                    handleSendImage(sharedImages.remove(0));
                }

            }
        }else {
            // panoramaBitmap is still null at this point, so this path ends with nothing shown.
            waitingForImage = false;
            showPanoramaIfReady();
        }

    }

    /**
     * Places a plain image, which covers only part of the sphere, into a full equirectangular
     * frame. The horizontal field of view from XMP (360 when absent) stretches the frame width,
     * and the image is centred vertically. Example: a 4000x1000 picture with a 90° FOV gives
     * fullWidth 360/90*4000 = 16000, fullHeight 8000, left 0 and top 4000-500 = 3500.
     */
    private void processNonPhotosphere(Bitmap bitmap, XMPMeta xmpMeta) {
        // Check meta data if available
        float fov = 360;
        Double fo = XmpUtil.getFov(xmpMeta);

        if(fo!=null) {
            fov = fo.floatValue();
        }

        int widthFull = bitmap.getWidth();
        int heightFull = bitmap.getHeight();

        int fullWidth = (int) (360.0f / fov * widthFull);
        int fullHeight = (int) (fullWidth / 2);

        int width = widthFull;
        int height = heightFull;
        int left = 0;
        int top = (fullHeight / 2) - (heightFull / 2);

        // Without existing metadata, a fresh XMP object is created so that the photosphere fields
        // can be recorded.
        if (xmpMeta == null) {
            xmpMeta = XmpUtil.createXMPMeta();
        }

        // The generated metadata is written back only into the temp copy of an image without a
        // local path; the user's own file is left as it is.
        try {
        XmpUtil.setPhotosphereMeta(xmpMeta, fullWidth, fullHeight, left, top, width, height);
        } catch (com.adobe.xmp.XMPException e) {
            e.printStackTrace();
        }

        // Write Meta Data
        if (imagePath.equals(getFilesDir()+"/temp_image.jpg"))
            XmpUtil.writeXMPMeta(imagePath, xmpMeta);

        float scaleX = 0;
        float scaleY = 0;

        // Frames wider than the texture limit are shrunk; both full sizes keep the 2:1 ratio, so
        // scaleX and scaleY come out nearly equal. Example: with a limit of 4096, fullWidth 16000
        // scales by 0.256, so top 3500 becomes 896, height 1000 becomes 256 and width 4000 becomes
        // 1024.
        if(fullWidth>maxWidth){
            scaleX = (float)maxWidth/fullWidth;
            scaleY = (float)maxHeight/fullHeight;
            fullWidth = maxWidth;
            fullHeight = (int) (fullWidth/2);
            height = (int) (height*scaleY);
            width = (int) (width*scaleX);
            top = (int) (top*scaleY);
            left = (int) (left*scaleX);
        }

        drawPanoramaBitmap(bitmap,fullWidth,fullHeight,left,top, width, height);

    }

    /**
     * Copies the content behind the URI into the app's temp image and loads that copy, which is
     * also the only file that gets generated metadata. If the stream cannot be opened, iStream
     * stays null and the copy's result decides whether loading goes on.
     */
    void loadFromUri(Uri uri){
        InputStream iStream = null;
        try {
            iStream = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        File file = ImageUtils.createFileFromInputStream(iStream, new File(getFilesDir()+"/temp_image.jpg"));
        if(file!=null){
            loadImagePath(getFilesDir()+"/temp_image.jpg");
        }
    }

    /**
     * Downloads into the same temp path; nothing is loaded when the download reports failure.
     */
    void downloadAndLoad(String url){
        if(ImageUtils.downloadImage(this,url,getFilesDir()+"/temp_image.jpg")){
            loadImagePath(getFilesDir()+"/temp_image.jpg");
        }
    }

    /**
     * Reads the full panorama size and crop rectangle stored in the image's photosphere XMP, then
     * applies the same texture-size shrink as the non-photosphere path.
     */
    private void processPhotosphere(Bitmap bitmap, XMPMeta xmpMeta) {
        // Parse Meta Data and draw bitmap
        PhotosphereMetaData meta = XmpUtil.getPhotosphereMeta(xmpMeta);

        float scaleX = 0;
        float scaleY = 0;

        int fullWidth = meta.getFullWidth();
        int fullHeight = meta.getFullHeight();
        int left = meta.getLeftArea();
        int top = meta.getTopArea();
        int width = meta.getCroppedWidth();
        int height = meta.getCroppedHeight();

        if(fullWidth>maxWidth){
            scaleX = (float)maxWidth/fullWidth;
            scaleY = (float)maxHeight/fullHeight;

            fullWidth = maxWidth;
            fullHeight = (int) (fullWidth/2);

            height = (int) (height*scaleY);
            width = (int) (width*scaleX);
            top = (int) (top*scaleY);
            left = (int) (left*scaleX);
        }

        drawPanoramaBitmap(bitmap,fullWidth,fullHeight,left,top, width, height);
    }

    /**
     * Shows the panorama only when no image is pending and a bitmap exists.
     */
    void showPanoramaIfReady(){
        if(!waitingForImage){
            if(panoramaBitmap!=null) {
                showPanorama(panoramaBitmap);
            }
        }
    }

    /**
     * Creates views, so this must run on the UI thread. The layout flags let content draw under
     * the hidden system bars; on KitKat and later the immersive flag keeps them hidden after user
     * interaction. The surface then replaces the layout and is registered as the Cardboard view.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void showPanorama(Bitmap bitmap){
        // Whether VR Mode or Non VR Mode both are drawn
        VRSurfaceView surfaceView = new VRSurfaceView(this);
        int uiOptions =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            uiOptions = uiOptions
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        surfaceView.setSystemUiVisibility(uiOptions);
        surfaceView.setRenderer(new PanoramaRenderer(this, bitmap));
        setContentView(surfaceView);
        setCardboardView(surfaceView);

    }


    /**
     * Maps the crop rectangle from frame coordinates (width x height) to texture coordinates
     * (maxWidth x maxHeight) by ratio. It runs on the calling loader thread and only posts the
     * display step to the UI thread.
     */
    public void drawPanoramaBitmap(Bitmap bitmap,int width,int height,int left,int top,int croppedWidth,int croppedHeight){


        left = (maxWidth*left)/width;
        top = (maxHeight*top)/height;

        int realWidth = (maxWidth*croppedWidth)/width;
        int realHeight = (maxHeight*croppedHeight)/height;

        // A crop as tall as the frame already spans the full 180°. Otherwise, the gaps are filled
        // with a blurred copy stretched over the whole frame, and the sharp image is drawn on top
        // at its mapped rectangle.
        if(croppedHeight!=height) {

            panoramaBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(panoramaBitmap);

            Bitmap bitmap2 = ViewerHelper.blurBitmap(bitmap, 0.5f, 50);

            canvas.drawBitmap(bitmap2, null, new Rect(0, 0, maxWidth, maxHeight), null);
            canvas.drawBitmap(bitmap, null, new Rect(left,top,realWidth+left,realHeight+top), null);
            canvas.save();
        }else{
            panoramaBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight,true);
        }

        // If the activity was destroyed while drawing, the new bitmap is freed instead of shown.
        if(!destroyed) {
            runOnUiThread(new ShowPanoramaRunnable(this));
        }else{
            panoramaBitmap.recycle();
        }

        // The source bitmap is recycled unless scaling returned it as the panorama itself, so
        // callers must not use it after this call.
        if (bitmap != panoramaBitmap)
            bitmap.recycle();

    }

    /**
     * A null bitmap means decoding failed, so an error is shown on the UI thread; otherwise the
     * XMP decides which placement path runs.
     */
    void processBitmapMetadata(Bitmap bitmap, XMPMeta xmpMeta){

        if(bitmap==null){
            runOnUiThread(new ShowErrorRunnable(this));
        }else {

            isPhotosphere = XmpUtil.isPhotosphere(xmpMeta);

            if(isPhotosphere){
                processPhotosphere(bitmap,xmpMeta);
            }else{
                processNonPhotosphere(bitmap,xmpMeta);
            }
        }

    }



    /**
     * A null URI ends loading at once, so the screen stops waiting with nothing to show.
     */
    void handleSendImage(Uri intentUri) {
        Logger.i(logTag, "handleSendImage:" + intentUri);
        if (intentUri != null) {


            String realPath = ImageUtils.getPath(getApplicationContext(),intentUri);
            // A path that can't be resolved is streamed to a temp file, a network URL is
            // downloaded, and a local path is read directly, each off the main thread.
            if(realPath==null){
                // From Gallery etc, input stream and download to a local path
                // we need a local path to work on it
                // we also need a temp location to write back meta data

                UriLoadTask loadTask = new UriLoadTask(this,intentUri);
                loadTask.start();

            }else{
                if(URLUtil.isNetworkUrl(realPath)){

                    UrlLoadTask loadTask = new UrlLoadTask(this,intentUri);
                    loadTask.start();

                }else{
                    final String path = realPath;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadImagePath(path);
                        }
                    }).start();
                }

            }

        }else{
            waitingForImage = false;
            showPanoramaIfReady();
        }
    }


    /**
     * Decodes the bitmap no larger than the texture bounds and reads the XMP from the same path.
     * Everything is skipped once the activity is destroyed.
     */
    void loadImagePath(String path) {

        if(!destroyed) {
            imagePath = path;
            XMPMeta xmpMeta = XmpUtil.extractXMPMeta(path);
            Bitmap bitmap = BitmapLoader.loadBitmap(path, maxWidth, maxHeight);

            processBitmapMetadata(bitmap, xmpMeta);
        }

    }

    /**
     * Tap conversion is off, so this runs only on a real trigger. It finishes this screen, and if
     * images are left it first starts a fresh instance that carries the rest as a multiple-share
     * intent.
     */
    @Override
    public void onCardboardTrigger() {
        super.onCardboardTrigger();

        if(sharedImages!=null && sharedImages.size()>0){
            Intent intent = new Intent(this,PanoramaVrActivity.class);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,sharedImages);
            intent.setType("image/*");
            startActivity(intent);
        }

        finish();
    }

    /**
     * destroyed is set before recycling so that loader threads drop their work; recycle errors are
     * only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        try{
            if(panoramaBitmap!=null){
                panoramaBitmap.recycle();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
