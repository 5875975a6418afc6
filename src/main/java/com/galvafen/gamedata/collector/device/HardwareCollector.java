/*
 * Reads the GPU vendor and renderer strings by building a throwaway EGL display, an ES 2 context
 * and a 1x1 pbuffer. It makes them current on the calling thread, queries GL, then tears
 * everything down in reverse order.
 */
package com.galvafen.gamedata.collector.device;

import android.app.Activity;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.galvafen.gamedata.collector.CollectorTask;
import com.galvafen.gamedata.utils.DeviceParams;

/**
 * The GPU's vendor and renderer, read once through a small off-screen GL context.
 */
public class HardwareCollector implements CollectorTask {
    @Override
    public void collect(Activity activity) {
        DeviceParams params = DeviceParams.getInstance();
        // Once a renderer value is stored, later ticks return here and skip the whole EGL setup.
        if (params.get(DeviceParams.KEY_GPU_RENDER) != null) {
            return;
        }
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Fills version[0] with the major EGL version and version[1] with the minor.
        EGL14.eglInitialize(display, version, 0, version, 1);
        EGLConfig[] configs = new EGLConfig[1];
        // Asks for one config that can render OpenGL ES 2, and the matching-count output goes into
        // a fresh array.
        EGL14.eglChooseConfig(display, new int[] { EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE }, 0,
                configs, 0, 1, new int[1], 0);
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
        // glGetString needs a current context, and no window exists here, so a 1x1 off-screen
        // pbuffer serves as the surface.
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[] { EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE }, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);
        params.put(DeviceParams.KEY_GPU_VENDOR, GLES20.glGetString(GLES20.GL_VENDOR));
        params.put(DeviceParams.KEY_GPU_RENDER, GLES20.glGetString(GLES20.GL_RENDERER));
        // Unbinds first, so the surface and context are no longer current when they are released.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
    }
}
