// Stand-in for AndEngine's Engine: runs the frame loop on the main looper, dispatches touches to the scene chain and
// describes what a frame would draw.
package org.andengine.engine;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
	private static final double FRAME_MILLIS = 1000.0 / 60;

	private final EngineOptions options;
	private final TextureManager textureManager = new TextureManager();
	private final FontManager fontManager = new FontManager();
	private final SoundManager soundManager = new SoundManager();
	private final VertexBufferObjectManager vertexBufferObjectManager = new VertexBufferObjectManager();
	private final Queue<Runnable> updateThreadRunnables = new ConcurrentLinkedQueue<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = this::onFrame;
	private volatile Scene scene;
	private boolean running;
	private long lastFrameTime;
	private double nextFrameTime;

	public Engine(EngineOptions pEngineOptions) {
		options = pEngineOptions;
	}

	public Camera getCamera() {
		return options.getCamera();
	}

	public void setScene(Scene pScene) {
		scene = pScene;
	}

	public Scene getScene() {
		return scene;
	}

	/** Runs the runnable at the start of the next frame. */
	public void runOnUpdateThread(Runnable pRunnable) {
		updateThreadRunnables.add(pRunnable);
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public FontManager getFontManager() {
		return fontManager;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return vertexBufferObjectManager;
	}

	/** Starts a frame every 1/60 s of SystemClock.uptimeMillis, posted on the main looper. */
	public void start() {
		if (running) {
			return;
		}
		running = true;
		lastFrameTime = SystemClock.uptimeMillis();
		nextFrameTime = lastFrameTime;
		scheduleFrame();
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(frame);
	}

	private void scheduleFrame() {
		long now = SystemClock.uptimeMillis();
		nextFrameTime = Math.max(nextFrameTime + FRAME_MILLIS, now); // no burst of frames after a slow one
		handler.postDelayed(frame, Math.round(nextFrameTime) - now);
	}

	private void onFrame() {
		long now = SystemClock.uptimeMillis();
		float secondsElapsed = (now - lastFrameTime) / 1000f;
		lastFrameTime = now;
		Runnable runnable;
		while ((runnable = updateThreadRunnables.poll()) != null) {
			runnable.run();
		}
		Scene current = scene;
		if (current != null) {
			current.onUpdate(secondsElapsed);
		}
		if (running) {
			scheduleFrame();
		}
	}

	/** Scales the view's pixels to the camera and hands the touch to the scene chain, on the calling thread. */
	public boolean onTouch(View pView, MotionEvent pEvent) {
		Camera camera = options.getCamera();
		float scaleX = pView.getWidth() == 0 ? 1 : camera.getWidth() / pView.getWidth();
		float scaleY = pView.getHeight() == 0 ? 1 : camera.getHeight() / pView.getHeight();
		Scene current = scene;
		if (current != null) {
			current.onSceneTouchEvent(
					new TouchEvent(pEvent.getActionMasked(), pEvent.getX() * scaleX, pEvent.getY() * scaleY));
		}
		return true;
	}

	/**
	 * What a frame would draw, one line per visible entity in draw order, indented two spaces per depth: the scene's
	 * tree, then each child scene's tree; an entity wholly off the camera is left out, its children not. See
	 * Entity.toString for the line format.
	 */
	public String describeFrame() {
		StringBuilder frameText = new StringBuilder();
		for (Scene s = scene; s != null && s.isVisible(); s = s.getChildScene()) {
			describe(s, 0, frameText, getCamera());
		}
		return frameText.toString();
	}

	private static void describe(IEntity pEntity, int pDepth, StringBuilder pFrameText, Camera pCamera) {
		if (!pEntity.isVisible()) {
			return;
		}
		if (!((Entity) pEntity).isOffScreen(pCamera.getWidth(), pCamera.getHeight())) {
			pFrameText.append("  ".repeat(pDepth)).append(pEntity).append('\n');
		}
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			describe(pEntity.getChildByIndex(i), pDepth + 1, pFrameText, pCamera);
		}
	}
}
