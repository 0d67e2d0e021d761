package com.melrodor.android360.stitcher.gl;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.melrodor.android360.stitcher.interfaces.IRealtimeRendererListener;
import com.melrodor.android360.stitcher.models.RealtimeFrame;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the realtime capture strip: the live camera texture in the centre, the captured frames
 * around it on a cylinder at the yaw they were taken at, and the target rings while a sensor
 * capture runs. The camera preview goes into the SurfaceTexture handed to the listener.
 * Calls from the UI thread are queued and applied on the GL thread.
 */
public class GLES20RealtimeRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "GLES20RealtimeRenderer";

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 aPosition;" +
                    "attribute vec2 aTextureCoord;" +
                    "varying vec2 vTextureCoord;" +
                    "void main() {" +
                    "  gl_Position = uMVPMatrix * aPosition;" +
                    "  vTextureCoord = aTextureCoord;" +
                    "}";

    private static final String FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;" +
                    "varying vec2 vTextureCoord;" +
                    "uniform samplerExternalOES sTexture;" +
                    "void main() {" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord);" +
                    "}";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;" +
                    "varying vec2 vTextureCoord;" +
                    "uniform sampler2D sTexture;" +
                    "void main() {" +
                    "  gl_FragColor = texture2D(sTexture, vTextureCoord);" +
                    "}";

    /**
     * The view shows a little more than the frame height.
     */
    private static final float VIEW_MARGIN = 1.15f;

    private final IRealtimeRendererListener mListener;

    private SurfaceTexture mSurfaceTexture;
    private int mCameraTextureId;
    private int mOesProgram, m2DProgram;

    private volatile int mFrameWidth, mFrameHeight;
    private volatile float mFov;
    private GLFrameTexture mLiveFrame;
    private Circle mCircle;

    private final ArrayList<GLFrameTexture> mFrames = new ArrayList<>();
    private final ArrayList<RealtimeFrame> mPendingFrames = new ArrayList<>();
    private final ArrayList<Runnable> mPendingActions = new ArrayList<>();

    private final float[] mProjection = new float[16];
    private final float[] mView = new float[16];
    private final float[] mModel = new float[16];
    private final float[] mMVP = new float[16];
    private final float[] mTemp = new float[16];

    private volatile float mYaw, mPitch, mRoll;
    private volatile boolean mManualMode;
    private volatile boolean mShowCapture;
    private volatile double mYawThreshold;
    private volatile int mCircleColor;
    private boolean mCircleColorSet;
    private volatile boolean mFrameAvailable;

    private int mSurfaceWidth, mSurfaceHeight;
    private volatile int mFrameWidthOnScreen;

    public GLES20RealtimeRenderer(IRealtimeRendererListener listener) {
        mListener = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mCameraTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mCameraTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        mOesProgram = createProgram(FRAGMENT_SHADER_OES);
        m2DProgram = createProgram(FRAGMENT_SHADER_2D);

        // A new GL context loses the old textures and shapes; they are built again.
        mFrames.clear();
        mCircle = null;
        mLiveFrame = mFrameHeight == 0 ? null
                : new GLFrameTexture(mCameraTextureId, mFrameWidth, mFrameHeight, mFov, 0f);

        mSurfaceTexture = new SurfaceTexture(mCameraTextureId);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mListener.setSurfaceTexture(mSurfaceTexture);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        updateProjection();
        mListener.onSurfaceReady();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mFrameAvailable && mSurfaceTexture != null) {
            mFrameAvailable = false;
            mSurfaceTexture.updateTexImage();
        }
        applyPending();

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (mLiveFrame == null)
            return;

        Matrix.setLookAtM(mView, 0, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 1f, 0f);
        Matrix.rotateM(mView, 0, (float) Math.toDegrees(mPitch), 1f, 0f, 0f);

        int positionHandle = GLES20.glGetAttribLocation(m2DProgram, "aPosition");
        int textureHandle = GLES20.glGetAttribLocation(m2DProgram, "aTextureCoord");
        int mvpHandle = GLES20.glGetUniformLocation(m2DProgram, "uMVPMatrix");
        for (GLFrameTexture frame : mFrames) {
            // A frame taken at a smaller yaw than the current one is drawn to the left.
            setMVP((float) Math.toDegrees(mYaw - frame.getYaw()));
            frame.draw(m2DProgram, positionHandle, textureHandle, mvpHandle, mMVP, false);
        }

        positionHandle = GLES20.glGetAttribLocation(mOesProgram, "aPosition");
        textureHandle = GLES20.glGetAttribLocation(mOesProgram, "aTextureCoord");
        mvpHandle = GLES20.glGetUniformLocation(mOesProgram, "uMVPMatrix");
        setMVP(0f);
        mLiveFrame.draw(mOesProgram, positionHandle, textureHandle, mvpHandle, mMVP, true);

        if (mShowCapture && !mManualMode) {
            if (mCircle == null)
                mCircle = new Circle(mFov, mFrameWidth, mFrameHeight);
            if (mCircleColorSet)
                mCircle.setColor(mCircleColor);
            // The rings turn with the view, so their dots show the rotation still needed.
            Matrix.setIdentityM(mModel, 0);
            Matrix.rotateM(mModel, 0, (float) Math.toDegrees(mYaw), 0f, 1f, 0f);
            Matrix.multiplyMM(mTemp, 0, mView, 0, mModel, 0);
            Matrix.multiplyMM(mMVP, 0, mProjection, 0, mTemp, 0);
            mCircle.draw(mMVP);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mFrameAvailable = true;
    }

    /**
     * Sets the size and FOV of the live camera frame. The frames are shown upright, so the
     * frame's vertical FOV spans the strip horizontally.
     */
    public void setSurfaceTexture(RealtimeFrame frame) {
        Logger.d(TAG, "setSurfaceTexture " + frame);
        mFrameWidth = frame.getWidth();
        mFrameHeight = frame.getHeight();
        mFov = frame.getFov();
        updateProjection();
        queue(new Runnable() {
            @Override
            public void run() {
                mLiveFrame = new GLFrameTexture(mCameraTextureId, mFrameWidth, mFrameHeight, mFov, 0f);
                mCircle = null;
            }
        });
    }

    /**
     * Width in pixels that one frame takes on the screen.
     */
    public int getFrameWidthOnScreen() {
        return mFrameWidthOnScreen;
    }

    public void setManualMode(boolean manualMode) {
        mManualMode = manualMode;
    }

    public void setYawThreshold(double yawThreshold) {
        mYawThreshold = yawThreshold;
    }

    public void showCapture() {
        mShowCapture = true;
    }

    /**
     * Ends the capture view: the rings go and the captured frames are dropped.
     */
    public void hideCapture() {
        mShowCapture = false;
        queue(new Runnable() {
            @Override
            public void run() {
                deleteFrames(mFrames.size());
            }
        });
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
        mCircleColorSet = true;
    }

    /**
     * Adds a captured frame at its yaw; its bitmap becomes a texture on the GL thread.
     */
    public void captureFrame(RealtimeFrame frame) {
        if (frame.getPreview() == null)
            return;
        synchronized (this) {
            mPendingFrames.add(frame);
        }
    }

    /**
     * Keeps only the newest frames that fit in half a turn behind the current one, so the frames
     * from the start of the sweep do not show up again ahead of the live frame as the turn closes.
     */
    public void removeExtraFrames() {
        queue(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                for (GLFrameTexture frame : mFrames) {
                    if (mYaw - frame.getYaw() > Math.PI)
                        count++;
                }
                deleteFrames(count);
            }
        });
    }

    /**
     * Undo: drops the newest captured frame.
     */
    public void removeLastFrame() {
        queue(new Runnable() {
            @Override
            public void run() {
                if (!mFrames.isEmpty()) {
                    GLFrameTexture frame = mFrames.remove(mFrames.size() - 1);
                    GLES20.glDeleteTextures(1, new int[]{frame.getTextureId()}, 0);
                }
            }
        });
    }

    /**
     * Current pose in radians.
     */
    public void update(float yaw, float pitch, float roll) {
        mYaw = yaw;
        mPitch = pitch;
        mRoll = roll;
    }

    private synchronized void queue(Runnable action) {
        mPendingActions.add(action);
    }

    private void applyPending() {
        ArrayList<RealtimeFrame> frames;
        ArrayList<Runnable> actions;
        synchronized (this) {
            frames = new ArrayList<>(mPendingFrames);
            mPendingFrames.clear();
            actions = new ArrayList<>(mPendingActions);
            mPendingActions.clear();
        }
        for (RealtimeFrame frame : frames) {
            int texId = loadTexture(frame.getPreview());
            mFrames.add(new GLFrameTexture(texId, frame.getWidth(), frame.getHeight(), frame.getFov(), frame.getYaw()));
        }
        for (Runnable action : actions)
            action.run();
    }

    /**
     * Deletes the first count frames (the oldest) and their textures.
     */
    private void deleteFrames(int count) {
        for (int i = 0; i < count && !mFrames.isEmpty(); i++) {
            GLFrameTexture frame = mFrames.remove(0);
            GLES20.glDeleteTextures(1, new int[]{frame.getTextureId()}, 0);
        }
    }

    private void setMVP(float angleDegrees) {
        Matrix.setIdentityM(mModel, 0);
        Matrix.rotateM(mModel, 0, angleDegrees, 0f, 1f, 0f);
        Matrix.multiplyMM(mTemp, 0, mView, 0, mModel, 0);
        Matrix.multiplyMM(mMVP, 0, mProjection, 0, mTemp, 0);
    }

    /**
     * Fits the frame height to the view; the frame is FRAME_GL_WIDTH * 2 wide at the radius used by
     * GLFrameTexture and Circle.
     */
    private void updateProjection() {
        if (mSurfaceWidth == 0 || mSurfaceHeight == 0 || mFrameHeight == 0 || mFov == 0)
            return;
        float radius = 8.0f / (float) Math.toRadians(mFov);
        float halfHeight = mFrameWidth * GLFrameTexture.FRAME_GL_WIDTH / mFrameHeight;
        float tanHalfFovY = halfHeight * VIEW_MARGIN / radius;
        float aspect = (float) mSurfaceWidth / mSurfaceHeight;
        Matrix.perspectiveM(mProjection, 0, (float) Math.toDegrees(2 * Math.atan(tanHalfFovY)), aspect, 0.1f, 100f);
        float halfWidthNdc = (GLFrameTexture.FRAME_GL_WIDTH / radius) / (aspect * tanHalfFovY);
        mFrameWidthOnScreen = (int) (halfWidthNdc * mSurfaceWidth);
    }

    private static int loadTexture(Bitmap bitmap) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textures[0];
    }

    private static int createProgram(String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, Circle.loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, Circle.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        return program;
    }
}
