/*
 * Uploads a profile picture as background job work and reports progress and outcome through local
 * broadcasts on a single action. doWakefulWork reads the file path and user id from the job
 * intent, then upload() sends the file through the application's API client. While the request
 * runs on the io scheduler, upload() blocks the job thread on a latch until the response or the
 * error arrives. Progress callbacks broadcast percentages below 100. sendResult broadcasts
 * progress 100 with a success flag and any picture URLs the server returned, which are kept in
 * fields between these steps.
 */
package com.melrodor.android360.services;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import app.features.DeviceUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alriza.api.Observer;
import com.alriza.api.reponses.ProfilePicPostResponse;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.api.utils.ProgressRequestBody;
import com.melrodor.android360.utils.Logger;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProfilePicUploadService extends JobIntentService {
    
    private static final String TAG = "ProfilePicUploadService";
    
    private AlriZa360App alriZaApp;
    private LocalBroadcastManager broadcastManager;
    
    private String filePath;
    private String accessToken;
    private long userId;
    private String profilePicUrl;
    private String profilePicLargeUrl;
    
    /**
     * Incremented on every call to upload(); any value above 1 makes upload() report failure
     * without sending a request.
     */
    private int retryCount = 0;
    
    /**
     * Set once the request body reports done; after that, later progress callbacks send no
     * broadcast.
     */
    boolean requestDone;
    
    
    public static void enqueueWork(Context context, Intent work){
        // 1003 is the job id under which JobIntentService queues this service's work.
        JobIntentService.enqueueWork(context, ProfilePicUploadService.class, 1003, work);
    }
    
    private void sendProgress(int progress) {
        
        // Progress 100 belongs to the final broadcast from sendResult, so values of 100 or more
        // are dropped here.
        if(progress < 100){
         
            Logger.d(TAG, "sending profilepic progress "+progress);
            
            Intent intent = new Intent("com.melrodor.android360.activities.action.PROFILE_PIC_UPLOAD_PROGRESS");
            intent.putExtra("progress", progress);
            intent.putExtra("uploadComplete", false);
            
            broadcastManager.sendBroadcast(intent);
        }
        
    }
    
    private void sendResult(boolean complete) {
        Intent resultIntent = new Intent("com.melrodor.android360.activities.action.PROFILE_PIC_UPLOAD_PROGRESS");
        resultIntent.putExtra("progress", 100);
        resultIntent.putExtra("uploadComplete", complete);
        // URL extras are added only when a response filled them, so a failure result carries
        // progress 100, uploadComplete false and no URLs.
        if(profilePicUrl != null) {
            Logger.d(TAG, "New profile pic url is = "+profilePicUrl);
            resultIntent.putExtra("newProfilePicUrl", profilePicUrl);
        }
        
        if(profilePicLargeUrl != null) {
            Logger.d(TAG, "New profile pic url is = "+profilePicLargeUrl);
            resultIntent.putExtra("newProfilePicLargeUrl", profilePicLargeUrl);
        }
        
        broadcastManager.sendBroadcast(resultIntent);
    }
    
    
    private void upload(){
        
        retryCount++;
        
        // Only the first attempt uploads; a failed attempt ends with a failure result
        if(!DeviceUtils.isNetworkConnected(this) || retryCount>1){
            sendResult(false);
            return;
        }
        
        // The latch keeps onHandleWork from returning before the request finishes, and each of the
        // three callbacks counts it down.
        final CountDownLatch latch = new CountDownLatch(1);
        
        alriZaApp.api.uploadProfilePic(userId ,new ProgressRequestBody(RequestBody.create(MediaType.parse("image"), new File(filePath)), new ProgressRequestBody.ProgressRequestListener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
               
                Logger.d(TAG, "onRequestProgress bytesWritten:"+bytesWritten +" contentLength:"+contentLength+" done:"+done);
                
                if(done){
                    requestDone = true;
                }
                
               if(!requestDone) {
                   // Example: 512 of 2048 bytes written gives 512/2048*100 = 25, which is
                   // broadcast as 25.
                   double termProgress = (double)bytesWritten/contentLength*100;
                   sendProgress((int) termProgress);
               }
                
            }
        })).subscribeOn(Schedulers.io()).subscribe(new Observer<ProfilePicPostResponse>() {

            @Override
            public void onComplete() {
                latch.countDown();

            }

            @Override
            public void onError(Throwable t) {
              // This nested call sees retryCount reach 2, broadcasts a failure result and returns
              // without starting a second request.
              upload();
                t.printStackTrace();
                latch.countDown();
            }

            @Override
            public void onNext(ProfilePicPostResponse t) {

                // The URLs are stored before sendResult runs because sendResult reads them from
                // these fields into the broadcast.
                profilePicUrl = t.getResponse().getProfile_pic_url();
                profilePicLargeUrl = t.getResponse().getProfile_pic_url_large();
                sendResult(true);
                latch.countDown();
            }
        });
        
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and then returns without waiting for the request.
            Thread.currentThread().interrupt();
        }
        
    }
    
    @Override
    protected void onHandleWork(Intent work) {
        doWakefulWork(work);
    }
    
    protected void doWakefulWork(Intent intent) {

        BaseBundle extras = intent.getExtras();
        filePath =  extras.getString("filepath");
        accessToken = extras.getString("accessToken");
        // getLong gives 0 when user_id is absent.
        userId = extras.getLong("user_id");
        // This must be set before upload() or sendResult runs, since both broadcast through it.
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        
        // A missing or empty path skips the request and reports failure at once.
        if(!TextUtils.isEmpty(filePath)){
            upload();
        }else{
            sendResult(false);
        }
        
    }
    
    @Override
    public void onCreate() {
        // alriZaApp supplies the api client that upload() calls.
        alriZaApp = AlriZa360App.getInstance();
        super.onCreate();
    }

}
