package net.sourceforge.valbero.android;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine draws; each callback on the GL thread goes on to it.
 */
public class Renderer implements android.opengl.GLSurfaceView.Renderer {
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		NativeInterface.onSurfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Width and height are the surface size in pixels. This is called again whenever the
		// surface is resized.
		NativeInterface.onSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		NativeInterface.onDrawFrame();
	}
}
