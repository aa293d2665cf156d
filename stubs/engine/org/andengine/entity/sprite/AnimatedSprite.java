// Stand-in for AndEngine's AnimatedSprite: a TiledSprite that steps through its tiles, looping or once.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	private final int tileCount;
	private float frameSeconds;
	private float animationSeconds;
	private boolean looping;
	private boolean animationRunning;

	public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		tileCount = pTiledTextureRegion.getTileCount();
	}

	public void animate(long pFrameDurationEach) {
		animate(pFrameDurationEach, true);
	}

	/** Plays from the first tile; a one-shot stops on the last tile. */
	public void animate(long pFrameDurationEach, boolean pLoop) {
		frameSeconds = pFrameDurationEach / 1000f;
		looping = pLoop;
		animationSeconds = 0;
		animationRunning = true;
		setCurrentTileIndex(0);
	}

	public boolean isAnimationRunning() {
		return animationRunning;
	}

	public void stopAnimation() {
		animationRunning = false;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (animationRunning) {
			animationSeconds += pSecondsElapsed;
			int frame = (int) (animationSeconds / frameSeconds);
			if (looping) {
				setCurrentTileIndex(frame % tileCount);
			} else if (frame >= tileCount) {
				setCurrentTileIndex(tileCount - 1);
				animationRunning = false;
			} else {
				setCurrentTileIndex(frame);
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
