/*
 * The constructor sets up the GLSurfaceView for OpenGL ES 2 and draws only on request; setImage
 * and setScale store values from the caller's thread and request a frame. On the GL thread,
 * onSurfaceCreated builds the program and texture, and onDrawFrame uploads the bitmap when flagged
 * and draws one quad. The image and its flag are shared under the object's lock, while scale is
 * volatile.
 */
package app.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the puzzle picture on a GL surface in square blocks of scale pixels; scale 1 is sharp.
 */
public class PixelatedRenderer implements GLSurfaceView.Renderer {

    /**
     * Maps clip-space corners −1..1 to texture coordinates 0..1, flipping y so the bitmap's first
     * row shows at the top.
     */
    private static final String VERTEX =
            "attribute vec2 aPos; varying vec2 vUv;"
            + "void main() { vUv = vec2(aPos.x + 1.0, 1.0 - aPos.y) * 0.5; gl_Position = vec4(aPos, 0.0, 1.0); }";
    /**
     * Snaps each coordinate to the centre of its cell, so every fragment in a cell samples one
     * texel; e.g. 54 cells and u = 0.5 give (27 + 0.5) / 54.
     */
    private static final String FRAGMENT =
            "precision mediump float; uniform sampler2D uTex; uniform vec2 uCells; varying vec2 vUv;"
            + "void main() { gl_FragColor = texture2D(uTex, (floor(vUv * uCells) + 0.5) / uCells); }";

    private final GLSurfaceView view;
    private final FloatBuffer quad;
    private Bitmap image;
    private boolean imageChanged;
    private volatile float scale = 1f;
    private int program;
    private int texture;
    private int width = 1;
    private int height = 1;

    public PixelatedRenderer(Context context, GLSurfaceView view) {
        this.view = view;
        float[] corners = { -1, -1, 1, -1, -1, 1, 1, 1 };
        // Direct buffer in native order, as glVertexAttribPointer reads it from client memory; the
        // four corners as a triangle strip cover the viewport.
        quad = ByteBuffer.allocateDirect(corners.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(corners).position(0);
        view.setEGLContextClientVersion(2);
        view.setRenderer(this);
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public synchronized void setImage(Bitmap bitmap) {
        image = bitmap;
        imageChanged = true;
        view.requestRender();
    }

    public void setScale(float blockSize) {
        // At least 1, so cells are never smaller than a pixel and divisions by scale stay
        // positive.
        scale = Math.max(1f, blockSize);
        view.requestRender();
    }

    /** The picture as shown now, made on the CPU; null without a picture. */
    public synchronized Bitmap captureBitmap() {
        if (image == null) {
            return null;
        }
        // Blocks here count image pixels, on the surface screen pixels; e.g. a 500×400 image at
        // scale 20 shrinks to 25×20 with filtering, then grows back unfiltered into hard blocks.
        int w = Math.max(1, Math.round(image.getWidth() / scale));
        int h = Math.max(1, Math.round(image.getHeight() / scale));
        Bitmap small = Bitmap.createScaledBitmap(image, w, h, true);
        return Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), false);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        texture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // Clamp-to-edge with no mipmaps lets ES 2 sample a bitmap whose sides are not powers of
        // two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        synchronized (this) {
            // A new surface starts with an empty texture, so an image kept from before must be
            // uploaded again.
            imageChanged = image != null;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int w, int h) {
        width = Math.max(1, w);
        height = Math.max(1, h);
        GLES20.glViewport(0, 0, w, h);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (this) {
            if (image == null) {
                return;
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            if (imageChanged) {
                // Uploaded under the lock so setImage cannot replace the bitmap midway.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, image, 0);
                imageChanged = false;
            }
        }
        GLES20.glUseProgram(program);
        // E.g. a 1080×1080 viewport at scale 20 gives 54×54 cells of 20 pixels each.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uCells"), width / scale, height / scale);
        int position = GLES20.glGetAttribLocation(program, "aPos");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
