/*
 * Shares text or an image through the Tencent SDK's asynchronous API requests and manages the
 * login session those requests need. The constructor creates the SDK instance and hands it to
 * AccessTokenKeeper. login stores the returned token fields through the same class, and logout
 * clears them. Each share call first checks isReady, then sends a POST whose outcome arrives in a
 * BaseAPIListener. That listener reports success or failure through notifyListener to the
 * OnShareListener held in the shared listener field.
 */
package com.melrodor.android360cn.share.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.melrodor.android360.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentHelper {
    
	protected static final String TAG = "TencentSample";
	
	private static final String APP_ID = "YOUR_TENCENT_APP_ID";
	private static final String API_SCOPE = "all";

	/**
	 * Created once in the constructor; every session check, request, login and logout goes through
	 * this one instance.
	 */
	private Tencent mTencent;

	Context context;
	
	public interface OnLoginListener {

		void onLogin(boolean isLogin);
	}
	
public interface OnShareListener {
		
		void onShare(boolean isShared);
	}
	
	/**
	 * Shared by all share calls: each call overwrites it, so a response to an earlier request is
	 * reported to whichever listener was set last.
	 */
	OnShareListener listener;
	
	public TencentHelper(Context context){
		this.context = context;
		mTencent = Tencent.createInstance(APP_ID, context);
		// Runs right after creation, so isReady and isLogin see whatever session state this call
		// puts into the instance.
		AccessTokenKeeper.readAccessTokenTencent(context, mTencent);
	}
	
	/**
	 * Null-safe relay to the current share listener; the not-ready branches and every
	 * BaseAPIListener callback report through here.
	 */
	void notifyListener(boolean success){
		
		if (listener != null){
			listener.onShare(success);
		}
		
	}
	
	/**
	 * A null or empty text is replaced by a fixed default message before sending; when isReady
	 * fails, no request is made and the listener gets false at once.
	 */
	protected void shareText(String text, OnShareListener listener) {
        
	    this.listener = listener;
        if (isReady()) {
            Bundle params = new Bundle();
            params.putString("format", "json");
            params.putString("content", TextUtils.isEmpty(text)?"Text message to Tencent":text);
            mTencent.requestAsync("t/add_t", params, "POST",
            		new BaseAPIListener("add_t", false), null);            
        }else{        	
        	notifyListener(false);
        }
    }
    
	
	/**
	 * Reads the whole file into memory in 1 KB chunks and sends the bytes as the pic parameter,
	 * with message as content; when not ready, the listener gets false immediately.
	 */
	public void sharePic(File photoFile, String message, OnShareListener listener) {
        
	    this.listener = listener;
        if (isReady()) {
            Bundle params = new Bundle();
            params.putString("format", "json");
            params.putString("content", message);
            
            ByteArrayOutputStream bos = new ByteArrayOutputStream();          
            InputStream fis = null;
            
            try{
            	byte[] buffer = new byte[1024];          
            	int len = 0;          
            	fis = new FileInputStream(photoFile);          
                while ((len = fis.read(buffer)) > 0) {           
                	bos.write(buffer, 0, len);          
                }          
            }catch(Exception e){
            	e.printStackTrace();
            }finally{
              if (fis != null){
            	  try{
            		  fis.close();   
            	  }catch(IOException ie){}
              }          
            }           
        
            params.putByteArray("pic", bos.toByteArray());
            mTencent.requestAsync("t/add_pic_t", params, "POST",
            		new BaseAPIListener("add_pic_t", false), null);            
        }else{
        	notifyListener(false);
        }
    }
	

    /**
     * A session can be valid yet have no openId, so both conditions must hold before any request
     * is sent.
     */
    private boolean isReady() {
        
        Logger.d(TAG,"isValid:"+mTencent.isSessionValid() + " openId:"+mTencent.getOpenId());
        return mTencent.isSessionValid() && mTencent.getOpenId() != null;        
    }

    /**
     * Receives the outcome of one async request; every exception callback logs the error and
     * reports false, while onComplete decides from the ret field.
     */
    private class BaseAPIListener implements IRequestListener {

    	private String mScope = API_SCOPE;
        private Boolean mNeedReAuth = false;

        public BaseAPIListener(String scope, boolean needReAuth) {
            mScope = scope;
            mNeedReAuth = needReAuth;
        }
        
		@Override
		public void onComplete(JSONObject response, Object state) {
			
			Logger.e(TAG, response.toString());
            try {
                // A response without an integer ret throws here, and the catch only prints and
                // logs, so the share listener is not called at all in that case.
                int ret = response.getInt("ret");
                // Only ret 100030 is reported as failure; every other ret value reports success.
                if (ret == 100030) {
                    if (mNeedReAuth) {
                    }
                    notifyListener(false);
                } else {
                    notifyListener(true);
                }
			} catch (JSONException e) {
				e.printStackTrace();						
				Logger.e("toddtest", response.toString());
			}
			
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException arg0,
		        Object arg1) {
		    
		    String errorTxt = "IRequestListener.onConnectTimeoutException:";		    
		    notifyListener(false);
			Logger.e(TAG, errorTxt , arg0);
		}

		@Override
		public void onHttpStatusException(HttpStatusException arg0,
		        Object arg1) {
		    
		    String errorTxt = "IRequestListener.onHttpStatusException:";         
            notifyListener(false);
            Logger.e(TAG, errorTxt , arg0);
		}

		@Override
		public void onIOException(IOException arg0, Object arg1) {
		    String errorTxt = "IRequestListener.onIOException:";         
            notifyListener(false);
            Logger.e(TAG, errorTxt , arg0);
		}

		@Override
		public void onJSONException(JSONException arg0, Object arg1) {
		    String errorTxt = "IRequestListener.onJSONException:";         
            notifyListener(false);
            Logger.e(TAG, errorTxt , arg0);
		}

		@Override
		public void onMalformedURLException(MalformedURLException arg0,
		        Object arg1) {
		    String errorTxt = "IRequestListener.onMalformedURLException:";         
            notifyListener(false);
            Logger.e(TAG, errorTxt , arg0);
		}

		@Override
		public void onNetworkUnavailableException(
		        NetworkUnavailableException arg0, Object arg1) {
		    String errorTxt = "IRequestListener.onNetworkUnavailableException:";         
            notifyListener(false);
            Logger.e(TAG, errorTxt , arg0);
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0,
		        Object arg1) {
		    String errorTxt = "IRequestListener.onSocketTimeoutException:";         
            notifyListener(false);
            Logger.e(TAG, errorTxt , arg0);
		}

		@Override
		public void onUnknowException(Exception arg0, Object arg1) {
		    String errorTxt = "IRequestListener.onUnknowException:";         
            notifyListener(false);
            Logger.e(TAG, errorTxt , arg0);
		}
    	
    }

	/**
	 * With a still-valid session the callback gets true at once and no login screen appears;
	 * otherwise context must be an Activity, because it is cast for the SDK login call.
	 */
	public void login(OnLoginListener onLoginListener) {
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
                @Override
                public void onCancel() {
                	onLoginListener.onLogin(false);
                }
                @Override
                public void onError(UiError e) {
                	onLoginListener.onLogin(false);
                }
                @Override
                public void onComplete(JSONObject response) {
                    try {
						// If access_token, openid or expires_in is missing, the JSONException
						// skips keepAccessTokenTencent and is only printed, yet the callback below
						// still reports true.
						AccessTokenKeeper.keepAccessTokenTencent(context, response.getString("access_token"), response.getString("openid"), response.getString("expires_in"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					onLoginListener.onLogin(true);
                }
            };
			mTencent.login((Activity) context, API_SCOPE, listener);
		} else {
			onLoginListener.onLogin(true);
		}
	}
	
	/**
	 * Clears the kept token data through AccessTokenKeeper first, then ends the session on the
	 * same SDK instance.
	 */
	public void logout() {
		AccessTokenKeeper.clearTencent(context);
		mTencent.logout(context);
	}
	
	/**
	 * Checks only the session, not the openId that isReady also requires, so this can return true
	 * while share calls still report false.
	 */
	public boolean isLogin(){
		return mTencent.isSessionValid();
	}

	
}
