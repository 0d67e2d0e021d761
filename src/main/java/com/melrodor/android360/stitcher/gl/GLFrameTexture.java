/*
 * Renders one captured frame as a textured quad facing along z, at a distance derived from the
 * field of view, with its height set by the frame's aspect ratio. The constructor builds an
 * interleaved position and texture-coordinate buffer once. draw binds the frame's texture, points
 * the caller's shader attributes into that buffer and draws it with the caller's matrix. The yaw
 * is only stored and returned by getYaw.
 */
package com.melrodor.android360.stitcher.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melrodor.android360.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLFrameTexture {

    private static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
    private static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;

    private static final int FLOAT_SIZE_BYTES = 4;
    private static final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;

    public static final float FRAME_GL_WIDTH = 4f;

    private static final String TAG = "GLFrameTexture";

    private FloatBuffer mTriangleVertices;
    private int mTextureID;

    private float mYaw;

    public GLFrameTexture(int texId, int w, int h,float fov,float yaw){

        //Calculate the height of this frame in GL units and calculate radius of cylinder needed to view it
        //w * FRAME_GL_WIDTH / h = gl height

        float frameGlHeight = w * FRAME_GL_WIDTH / h;
        // A wider fov gives a smaller radius: 60° is 1.047 rad, so the radius is about 7.64. With
        // w=1280 and h=720, the half-height above is 1280*4/720 ≈ 7.11 against a half-width of 4.
        float radius = 8.0f / (float)Math.toRadians(fov);
        Logger.d(TAG,"radius " + radius + " fov " + Math.toRadians(fov));
        // Rows are x, y, z, u, v, ordered so that a four-vertex triangle strip covers the quad. u
        // follows the quad's vertical axis and v its horizontal one, which turns the image a
        // quarter turn, and only 0.1–0.9 is sampled, trimming each edge.
        float[] vertices = new float[]{
                -FRAME_GL_WIDTH, -frameGlHeight, radius, 0.9f, 0.1f,
                -FRAME_GL_WIDTH, frameGlHeight, radius, 0.1f, 0.1f,
                FRAME_GL_WIDTH, -frameGlHeight, radius, 0.9f, 0.9f,
                FRAME_GL_WIDTH, frameGlHeight, radius, 0.1f, 0.9f};

        // initialize vertex byte buffer for shape coordinates
        mTriangleVertices = ByteBuffer.allocateDirect(vertices.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTriangleVertices.put(vertices).position(0);

        mTextureID = texId;

        mYaw = yaw;
    }

    /**
     * Drains every queued GL error, logging and reporting each one; a failure while reporting is
     * only printed, so rendering continues.
     */
    private void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger.e(TAG, op + ": glError " + error);
            try {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new RuntimeException(op + ": glError " + error));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void draw(int mProgram,int maPositionHandle,int maTextureHandle,int muMVPMatrixHandle,float[] mMVPMatrix,boolean isRealtime){
        GLES20.glUseProgram(mProgram);
        checkGlError("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Realtime frames are external OES textures and the others are plain 2D textures, so the
        // caller's shader must sample the matching type.
        if(isRealtime){
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureID);
        }else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureID);
        }

        // The buffer position is where each attribute pointer starts reading: 0 for x, y, z and 3
        // floats in for u, v, with both stepping 20 bytes per vertex.
        mTriangleVertices.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertices);
        checkGlError("glVertexAttribPointer maPosition");
        mTriangleVertices.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertices);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(maTextureHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");

        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mMVPMatrix, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
    }

    public float getYaw() {
        return mYaw;
    }

    public int getTextureId() {
        return mTextureID;
    }
}
