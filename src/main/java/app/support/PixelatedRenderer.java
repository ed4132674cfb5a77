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
 * Draws the puzzle picture in square cells of scale picture pixels, each filled with the colour
 * at the cell's centre; scale 1 shows the picture as it is. captureBitmap gives the same picture
 * as a bitmap, computed on the CPU, so it can be called on the UI thread.
 */
public class PixelatedRenderer implements GLSurfaceView.Renderer
{
    private static final String VERTEX_SHADER =
            "attribute vec2 aPos; varying vec2 vTex;"
            + "void main() { vTex = vec2((aPos.x + 1.0) / 2.0, (1.0 - aPos.y) / 2.0); gl_Position = vec4(aPos, 0.0, 1.0); }";

    private static final String FRAGMENT_SHADER =
            "precision mediump float; uniform sampler2D uTex; uniform vec2 uSize; uniform float uScale; varying vec2 vTex;"
            + "void main() { vec2 p = (floor(vTex * uSize / uScale) + 0.5) * uScale;"
            + " gl_FragColor = texture2D(uTex, min(p, uSize - 0.5) / uSize); }";

    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private final GLSurfaceView surfaceView;

    private volatile Bitmap image;
    private volatile float scale = 1f;
    private boolean imageChanged;

    private int program;
    private int texture;
    private FloatBuffer quad;

    public PixelatedRenderer(Context context, GLSurfaceView surfaceView)
    {
        this.surfaceView = surfaceView;
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(this);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setImage(Bitmap image)
    {
        synchronized (this)
        {
            this.image = image;
            imageChanged = true;
        }
        surfaceView.requestRender();
    }

    /** Cell side in picture pixels; values below 1 count as 1. */
    public void setScale(float scale)
    {
        this.scale = Math.max(1f, scale);
        surfaceView.requestRender();
    }

    public Bitmap captureBitmap()
    {
        Bitmap source = image;
        if (source == null)
        {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        float cell = scale;
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            int sy = Math.min(height - 1, (int) ((Math.floor(y / cell) + 0.5) * cell));
            for (int x = 0; x < width; x++)
            {
                int sx = Math.min(width - 1, (int) ((Math.floor(x / cell) + 0.5) * cell));
                out[y * width + x] = pixels[sy * width + sx];
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config)
    {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);

        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        texture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        synchronized (this)
        {
            // a new GL context has no texture yet
            imageChanged = true;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height)
    {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused)
    {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        Bitmap current;
        synchronized (this)
        {
            current = image;
            if (imageChanged && current != null)
            {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, current, 0);
            }
            imageChanged = false;
        }
        if (current == null)
        {
            return;
        }

        GLES20.glUseProgram(program);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uSize"), current.getWidth(), current.getHeight());
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uScale"), scale);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTex"), 0);
        int position = GLES20.glGetAttribLocation(program, "aPos");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int compile(int type, String source)
    {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
