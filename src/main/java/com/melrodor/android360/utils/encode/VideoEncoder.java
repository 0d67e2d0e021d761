package com.melrodor.android360.utils.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes bitmaps drawn onto a codec input surface into an H.264 MP4. Call order: prepareEncoder,
 * then drainEncoder(false) and generateFrame per frame, drainEncoder(true), and releaseEncoder.
 */
public class VideoEncoder {

    // parameters for the encoder
    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    public static int BIT_RATE = 512000;
    public static int FRAME_PER_SEC = 30;
    /**
     * Seconds between key frames.
     */
    private static final int IFRAME_INTERVAL = 3; // 3 seconds between
                                                    // I-frames

    public final static int WIDTH = 360;
    public final static int HEIGHT = 360;

    // Encoder Handle
    private MediaCodec mEncoder;
    private Surface mInputSurface;

    // Muxer of the mp4 file
    private MediaMuxer mMuxer;
    private MediaCodec.BufferInfo mBufferInfo;
    private int mTrackIndex;
    private boolean mMuxerStarted;
    /**
     * Synthetic timestamp in microseconds, advanced per written sample.
     */
    private long mFakePts;
    
    // Prepare the Encoder. Called before recording starts
    public void prepareEncoder(File outFile) throws IOException {
    	
        mBufferInfo = new MediaCodec.BufferInfo();

        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, WIDTH,
                HEIGHT);

        // Set some properties. Failing to specify some of these can cause the
        // MediaCodec configure() call to throw an unhelpful exception.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_PER_SEC);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface must be created after configure and before start.
        mInputSurface = mEncoder.createInputSurface();
        
        //Start the encoder
        mEncoder.start();

        // The muxer is not started here; it needs the encoder's output format, which arrives in
        // drainEncoder.
        mMuxer = new MediaMuxer(outFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mTrackIndex = -1;
        mMuxerStarted = false;
        mFakePts = 0;
    }

    // Input a Cavas Frame to the Encoder
    public void generateFrame(Bitmap bitmap) {
        
        // The frame is drawn unscaled at the origin; pixels beyond WIDTH x HEIGHT are clipped.
        Canvas canvas = mInputSurface.lockCanvas(null);
        try {

            if (canvas != null && bitmap != null)
            {
              canvas.drawBitmap(bitmap, 0,0, null);
              
              // The watermark is drawn over every frame on this path, unlike encodeVideo.
              if (EncodeUtil.watermark != null)
            	  canvas.drawBitmap(EncodeUtil.watermark, 0,0, null);
            }
            
        } finally {
            mInputSurface.unlockCanvasAndPost(canvas);
        }
    }

    public void releaseEncoder() {
        if (mEncoder != null) {
        	
        	try
        	{
        		// stop can throw if the codec never started; release still has to run.
        		mEncoder.stop();
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        	
            mEncoder.release();
            mEncoder = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        
        if (mMuxer != null) {

        	try
        	{
        		// stop throws if the muxer was never started or got no samples; this is caught so
        		// release still happens.
        		mMuxer.stop();
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        	
        	try
        	{
        		mMuxer.release();
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        	
            mMuxer = null;
        }
    }

    // Extract encoded data from the encoder, write the data into muxer
    public void drainEncoder(boolean endOfStream) {
        final MediaCodec encoder = mEncoder;
        
                
        // With endOfStream set, the loop below keeps polling until the end-of-stream flag, instead
        // of leaving when no output is ready.
        if (endOfStream) { //send the end of stream info to encoder
            encoder.signalEndOfInputStream();
        }
        
        
        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();

        while (true) {
            int encoderStatus = encoder.dequeueOutputBuffer(mBufferInfo,
                    10000L);
            // -1, -3 and -2 match MediaCodec's INFO_TRY_AGAIN_LATER, INFO_OUTPUT_BUFFERS_CHANGED
            // and INFO_OUTPUT_FORMAT_CHANGED.
            if (encoderStatus == -1) { //no output yet available
            	
                if (!endOfStream) { //finishes to get Status
                    break;
                }
            }
            else if (encoderStatus == -3) { //encoderOutputBuffers changed
            	
                encoderOutputBuffers = encoder.getOutputBuffers();
                
            } else if (encoderStatus == -2) { //format changed just once, initialize the muxer
            	
                // The muxer allows one addTrack before start, so a second format change cannot be
                // handled.
                if (mMuxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = encoder.getOutputFormat();

                mTrackIndex = mMuxer.addTrack(newFormat);
                mMuxer.start();
                mMuxerStarted = true;

            } else if (encoderStatus < 0) {
            	// other negative statuses are ignored
            } else {  //encode succeed。encoderStatus should be the Index of the encoderOutputBuffers 

                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer "
                            + encoderStatus
                            + " was null");
                }

                // Codec config data is already carried in the output format passed to addTrack, so
                // it is not written as a sample.
                if ( (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                {
                    mBufferInfo.size = 0;
                }

                if (mBufferInfo.size != 0) {
                    if (!mMuxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    //mBufferInfo store the size and timestamp of output buffer, and write it to muxer (.mp4 file)
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                    
                    // Real encoder timestamps are replaced with evenly spaced ones: at 30 fps each
                    // sample advances 1000000/30 = 33333 microseconds.
                    mBufferInfo.presentationTimeUs = mFakePts;
                    mFakePts += 1000000L / FRAME_PER_SEC;
                    mMuxer.writeSampleData(mTrackIndex, encodedData,
                            mBufferInfo);

                }

                //Buffer is used up, release it
                encoder.releaseOutputBuffer(encoderStatus, false);

                //check if the encode completes
                if ( (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break; // out of while
                }
            }
        }
    }

}
