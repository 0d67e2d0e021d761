package com.melrodor.android360.stitcher.gl;

import android.graphics.Color;
import android.opengl.GLES20;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melrodor.android360.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws CIRCLES stacked rings of SEGMENTS points each, in one colour, around the viewer on a
 * cylinder whose radius comes from the field of view.
 */
public class Circle {

    private static final String TAG = "Circle";

    private int mPositionHandle;
    private int mColorHandle;
    private int mYHandle;

    private int mMVPMatrixHandle;

    private float[] color;

    private int mProgram;

    private FloatBuffer mVertexBuffer;

    private float y;

    private final int SEGMENTS = 180;
    private final int CIRCLES = 25;
    private final int OFFSET = 0;

    /**
     * Holds x, y, z per point: 180 * 25 * 3 = 13500 floats.
     */
    private float[] vertices = new float[SEGMENTS * CIRCLES * 3];
    private final int defaultColor = Color.parseColor("#0CD2D5");

    private static final String VERTEX_SHADER_CODE =
            "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 vPosition;" +
                    "varying float yPosition;" +
                    "uniform float circleY;" +

                    "void main() {" +
                    "  gl_PointSize = 10.0;" +
                    "  yPosition = vPosition.y/circleY;" +
                    "  gl_Position = uMVPMatrix * vPosition;" +
                    "}";

    private static final String FRAGMENT_SHADER_CODE =
            "precision mediump float;" +
                    "uniform vec4 vColor;" +
                    "varying float yPosition;" +
                    "void main() { " +
                    "gl_FragColor = vColor;" +
                    "}";

    /**
     * Creates shaders and a program, so it must run on the GL thread with a current ES 2.0
     * context.
     */
    Circle(float fov,int w, int h) {

        // Channels are scaled from 0..255 to 0..1; alpha is always opaque.
        color = new float[]{Color.red(defaultColor)/255.0f,Color.green(defaultColor)/255.0f,Color.blue(defaultColor)/255.0f,1.0f};

        float r;
        // Same radius formula as GLFrameTexture, so the rings sit at the frame's distance. For
        // example, fov 60 gives 8 / 1.047 ≈ 7.64.
        r = 8.0f / (float)Math.toRadians(fov);
        Logger.d(TAG,"fov:" + fov + " radius:" + r + " wxh:"+w+"x"+h);


        int index = 0;
        // The top ring is at the frame's half-height, w * 4 / h, as in GLFrameTexture. For
        // example, 1280x720 gives ≈ 7.11.
        y = ((float)w*4-OFFSET)/h;
        // Twelve steps reach the centre, so the 25 rings run evenly from +y down to -y.
        float step = y/12.0f;
        for(int i = 0;i < CIRCLES;i++){
            // A 2-degree step adds exactly in float, so each ring has exactly SEGMENTS points. A
            // SEGMENTS value that does not divide 360 cleanly could add a point and overrun
            // vertices.
            for(float theta = 0.0f;theta < 360.0f;theta += 360.0f/SEGMENTS){
                vertices[index++] = (float) (r * Math.cos(Math.toRadians(theta)));
                vertices[index++] = y;
                vertices[index++] = (float) (r * Math.sin(Math.toRadians(theta)));
            }
            // After the loop, y is one step below the last ring, at -13/12 of the top. draw passes
            // this value as circleY.
            y -= step;
        }

        // initialize vertex byte buffer for shape coordinates
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        // GL reads the floats in native byte order.
        bb.order(ByteOrder.nativeOrder());

        mVertexBuffer = bb.asFloatBuffer();
        mVertexBuffer.put(vertices);
        // Rewind so GL reads from the first vertex.
        mVertexBuffer.position(0);

        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER,
                VERTEX_SHADER_CODE);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER,
                FRAGMENT_SHADER_CODE);

        // create empty OpenGL ES Program
        mProgram = GLES20.glCreateProgram();

        // add the vertex shader to program
        GLES20.glAttachShader(mProgram, vertexShader);

        // add the fragment shader to program
        GLES20.glAttachShader(mProgram, fragmentShader);

        GLES20.glLinkProgram(mProgram);

    }

    /**
     * Drains every pending GL error, logging each one and reporting it to Crashlytics. A failure
     * while reporting is only printed, so drawing goes on.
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

    /**
     * Needs a current GL context. Returns the shader handle for the caller to attach.
     */
    public static int loadShader(int type, String shaderCode){

        // create a vertex shader type (GLES20.GL_VERTEX_SHADER)
        // or a fragment shader type (GLES20.GL_FRAGMENT_SHADER)
        int shader = GLES20.glCreateShader(type);

        // add the source code to the shader and compile it
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        return shader;
    }

    /**
     * mvpMatrix is 16 floats in column-major order, since transpose is false. Locations are looked
     * up again on every call.
     */
    public void draw(float[] mvpMatrix) {
        // Add program to OpenGL ES environment
        GLES20.glUseProgram(mProgram);
        checkGlError("glUseProgram");

        // get handle to vertex shader's vPosition member
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");

        // Enable a handle to the circle vertices
        GLES20.glEnableVertexAttribArray(mPositionHandle);

        // Prepare the circle coordinate data
        int vertexStride = 12; // 3 coordinates per vertex * 4 bytes per coordinate
        // A stride of 12 bytes matches the tightly packed x, y, z layout built in the constructor.
        GLES20.glVertexAttribPointer(
                mPositionHandle, 3,
                GLES20.GL_FLOAT, false,
                vertexStride, mVertexBuffer);


        // get handle to fragment shader's vColor member
        mColorHandle = GLES20.glGetUniformLocation(mProgram, "vColor");

        // Set color for drawing the circles
        GLES20.glUniform4fv(mColorHandle, 1, color, 0);

        // get handle to vertex shader's circleY member
        mYHandle = GLES20.glGetUniformLocation(mProgram, "circleY");
        // Passes the post-loop y, not the top ring height.
        GLES20.glUniform1f(mYHandle, y);

        // get handle to shape's transformation matrix
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");

        // Apply the projection and view transformation
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);

        // Draw the circle points
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vertices.length/3);
        // Disable vertex array
        GLES20.glDisableVertexAttribArray(mPositionHandle);
    }

    /**
     * Alpha from the given colour is dropped, so the colour is always opaque.
     */
    public void setColor(int color){
        this.color = new float[]{Color.red(color)/255.0f,Color.green(color)/255.0f,Color.blue(color)/255.0f,1.0f};
    }
}
