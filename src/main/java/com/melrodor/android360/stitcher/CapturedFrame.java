/*
 * Copies each preview frame into one reused single-channel Mat with height*3/2 rows (a YUV 4:2:0
 * layout) and passes its native address to NativeStitcher.glNewFrame. For example, 640x480 gives a
 * 720x640 Mat of 460800 bytes. The synchronized methods keep a frame copy from interleaving with
 * readyForCapture or setNewFrame.
 */
package com.melrodor.android360.stitcher;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class CapturedFrame implements iCapturedFrameListener {
	
	private byte[] mData;
	private boolean ready=false;
	private int _previewWidth;
	private int _previewHeight;
	private Mat mYuv;
	
	public CapturedFrame(int previewWidth,int previewHeight)
	{
		_previewWidth=previewWidth;
		_previewHeight=previewHeight;
		
	}

	public synchronized void onFrameCaptured(byte[] data,float yawDiff) {
		
		mData=data;
		if (mYuv == null)
		{
		    mYuv = new Mat(_previewHeight + _previewHeight/2, _previewWidth, CvType.CV_8UC1);
		    mYuv.put(0, 0, mData);
		}
		else
		{   
		    mYuv.put(0, 0, mData);
		}
		NativeStitcher.glNewFrame(mYuv.getNativeObjAddr(),0,0);
	}

	@Override
	public void onPictureTake() {
		
	}

	@Override
	public synchronized void readyForCapture() {
		ready=true;
		
	}

	public synchronized void setNewFrame() {
		NativeStitcher.glSetInput();
	}

}
