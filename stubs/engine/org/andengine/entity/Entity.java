// Stand-in for AndEngine's Entity: a scene-graph node with children, transform, colour, update handlers and modifiers.
package org.andengine.entity;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	// Copy-on-write lists: iteration works on a snapshot, so any thread may change them at any time.
	private final List<Entity> children = new CopyOnWriteArrayList<>();
	private final List<IUpdateHandler> updateHandlers = new CopyOnWriteArrayList<>();
	private final List<IEntityModifier> entityModifiers = new CopyOnWriteArrayList<>();
	private Entity parent;
	private float x;
	private float y;
	private float scale = 1;
	private float alpha = 1;
	private float red = 1;
	private float green = 1;
	private float blue = 1;
	private boolean visible = true;
	private boolean ignoreUpdate;
	private int tag;

	public Entity() {
	}

	public Entity(float pX, float pY) {
		x = pX;
		y = pY;
	}

	public void attachChild(IEntity pEntity) {
		Entity child = (Entity) pEntity;
		child.parent = this;
		children.add(child);
	}

	public void detachChildren() {
		for (Entity child : children) {
			child.parent = null;
		}
		children.clear();
	}

	public boolean hasParent() {
		return parent != null;
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public IEntity getChildByIndex(int pIndex) {
		return children.get(pIndex);
	}

	@Override
	public void setVisible(boolean pVisible) {
		visible = pVisible;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	public void setPosition(float pX, float pY) {
		x = pX;
		y = pY;
	}

	public void setX(float pX) {
		x = pX;
	}

	public void setY(float pY) {
		y = pY;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** Scales about the centre of the entity's own size. */
	public void setScale(float pScale) {
		scale = pScale;
	}

	public void setAlpha(float pAlpha) {
		alpha = pAlpha;
	}

	public void setColor(float pRed, float pGreen, float pBlue) {
		red = pRed;
		green = pGreen;
		blue = pBlue;
	}

	@Override
	public void setColor(Color pColor) {
		setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue());
	}

	public void setTag(int pTag) {
		tag = pTag;
	}

	@Override
	public int getTag() {
		return tag;
	}

	public void setIgnoreUpdate(boolean pIgnoreUpdate) {
		ignoreUpdate = pIgnoreUpdate;
	}

	public void registerEntityModifier(IEntityModifier pModifier) {
		entityModifiers.add(pModifier);
	}

	/** Drops every modifier; values stay where they are. */
	public void clearEntityModifiers() {
		entityModifiers.clear();
	}

	public void registerUpdateHandler(IUpdateHandler pHandler) {
		updateHandlers.add(pHandler);
	}

	public boolean unregisterUpdateHandler(IUpdateHandler pHandler) {
		return updateHandlers.remove(pHandler);
	}

	public void clearUpdateHandlers() {
		updateHandlers.clear();
	}

	/** Unscaled width of the entity's own visual; 0 for entities without one. */
	public float getWidth() {
		return 0;
	}

	public float getHeight() {
		return 0;
	}

	/** Advances this entity and its subtree by one frame, unless updates are ignored. */
	public void onUpdate(float pSecondsElapsed) {
		if (!ignoreUpdate) {
			onManagedUpdate(pSecondsElapsed);
		}
	}

	protected void onManagedUpdate(float pSecondsElapsed) {
		// An entry removed earlier in this frame (by a hook, a handler or another thread) is skipped.
		for (IEntityModifier modifier : entityModifiers) {
			if (entityModifiers.contains(modifier)) {
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished()) {
					entityModifiers.remove(modifier);
				}
			}
		}
		for (IUpdateHandler handler : updateHandlers) {
			if (updateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
		for (Entity child : children) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	public boolean contains(float pSceneX, float pSceneY) {
		float[] local = convertSceneToLocalCoordinates(pSceneX, pSceneY);
		return local[0] >= 0 && local[1] >= 0 && local[0] <= getWidth() && local[1] <= getHeight();
	}

	/** Maps a point of the entity's scene to the entity's own unscaled pixels. */
	public float[] convertSceneToLocalCoordinates(float pSceneX, float pSceneY) {
		float[] t = sceneTransform();
		return new float[] { (pSceneX - t[0]) / t[2], (pSceneY - t[1]) / t[2] };
	}

	/**
	 * {offsetX, offsetY, scale} such that scene = offset + scale * local, composed through the parent chain up to
	 * the root (a scene, whose own position and scale apply to its drawing; child scenes have no parent).
	 */
	private float[] sceneTransform() {
		Entity p = parent;
		float[] t = p == null ? new float[] { 0, 0, 1 } : p.sceneTransform();
		float s = scale;
		t[0] += t[2] * (x + getWidth() / 2 * (1 - s));
		t[1] += t[2] * (y + getHeight() / 2 * (1 - s));
		t[2] *= s;
		return t;
	}

	/** True when the entity has a size and lies wholly outside a screen of the given size, so nothing of it shows. */
	public boolean isOffScreen(float pScreenWidth, float pScreenHeight) {
		float[] t = sceneTransform();
		float w = getWidth() * t[2];
		float h = getHeight() * t[2];
		return w > 0 && h > 0 && (t[0] >= pScreenWidth || t[1] >= pScreenHeight || t[0] + w <= 0 || t[1] + h <= 0);
	}

	/** One line of Engine.describeFrame: class, absolute position and scaled size, alpha below 1, colour if not white. */
	@Override
	public String toString() {
		Class<?> type = getClass();
		while (type.isAnonymousClass()) {
			type = type.getSuperclass();
		}
		float[] t = sceneTransform();
		StringBuilder line = new StringBuilder(type.getSimpleName()).append(' ')
				.append(format(t[0])).append(',').append(format(t[1])).append(' ')
				.append(format(getWidth() * t[2])).append('x').append(format(getHeight() * t[2]));
		if (alpha < 1) {
			line.append(" alpha ").append(format(alpha));
		}
		if (red != 1 || green != 1 || blue != 1) {
			line.append(" color ").append(format(red)).append(',').append(format(green)).append(',')
					.append(format(blue));
		}
		return line.toString();
	}

	private static String format(float pValue) {
		String text = String.format(Locale.ROOT, "%.2f", pValue).replaceAll("\\.?0+$", "");
		return text.equals("-0") ? "0" : text;
	}
}
