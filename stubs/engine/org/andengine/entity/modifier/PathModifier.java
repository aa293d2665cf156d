// Stand-in for AndEngine's PathModifier: moves an entity along a polyline of absolute positions at constant speed.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;

public class PathModifier extends EntityModifier {
	private final Path path;

	public PathModifier(float pDuration, Path pPath) {
		super(pDuration, 0, 1, null);
		path = pPath;
	}

	@Override
	void apply(IEntity pItem, float pPercent) {
		int last = path.count - 1;
		// Fewer than two points are accepted here (none leaves the entity, one pins it there);
		// AndEngine's PathModifier throws IllegalArgumentException.
		if (last < 0) {
			return;
		}
		float total = 0;
		for (int i = 0; i < last; i++) {
			total += path.length(i);
		}
		float distance = pPercent * total;
		for (int i = 0; i < last; i++) {
			float length = path.length(i);
			if (distance <= length || i == last - 1) {
				float f = length == 0 ? 1 : distance / length;
				((Entity) pItem).setPosition(path.xs[i] + (path.xs[i + 1] - path.xs[i]) * f,
						path.ys[i] + (path.ys[i + 1] - path.ys[i]) * f);
				return;
			}
			distance -= length;
		}
		((Entity) pItem).setPosition(path.xs[0], path.ys[0]);
	}

	public static class Path {
		private final float[] xs;
		private final float[] ys;
		private int count;

		public Path(int pCapacity) {
			xs = new float[pCapacity];
			ys = new float[pCapacity];
		}

		public Path to(float pX, float pY) {
			xs[count] = pX;
			ys[count] = pY;
			count++;
			return this;
		}

		private float length(int pIndex) {
			return (float) Math.hypot(xs[pIndex + 1] - xs[pIndex], ys[pIndex + 1] - ys[pIndex]);
		}
	}
}
