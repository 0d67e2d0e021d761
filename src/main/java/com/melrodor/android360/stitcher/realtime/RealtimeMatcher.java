/*
 * Runs a loop that polls a synchronized flag every 10 ms. When the flag is set, it calls
 * NativeStitcher.matchRealtime once and clears the flag. stop() or an interrupt ends the loop.
 */
package com.melrodor.android360.stitcher.realtime;

import com.melrodor.android360.stitcher.NativeStitcher;

public class RealtimeMatcher implements Runnable{

	private static final String TAG = "RealtimeMatcher";
	private boolean _stop = false;
	private boolean mFlag = false;

    public RealtimeMatcher(){
        _stop = false;
    }

    public void stop(){
        _stop = true;
    }

    public synchronized boolean getMatchFlag(){
        return mFlag;
    }

    public synchronized void setMatchFlag(boolean bFlag){
        mFlag = bFlag;
    }

	@Override
	public void run() {
		
		while(!_stop){
			try {
				if (getMatchFlag()) {
					NativeStitcher.matchRealtime();
					// The flag is cleared after the call, so a request set while matching runs is
					// absorbed rather than queued.
					setMatchFlag(false);
				}

				Thread.sleep(10);
			} catch (InterruptedException e) {
				_stop=true;
				break;
			}
		}
		
	}
	

}
