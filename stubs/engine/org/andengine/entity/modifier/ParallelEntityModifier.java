// Stand-in for AndEngine's ParallelEntityModifier: runs its modifiers together; done when all are done.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier {
	private final EntityModifier[] modifiers;

	public ParallelEntityModifier(IEntityModifier... pModifiers) {
		// An empty list is accepted and done at once; AndEngine's constructor throws
		// IllegalArgumentException.
		super(0, 0, 0, null);
		modifiers = children(pModifiers);
	}

	@Override
	float advance(float pSecondsElapsed, IEntity pItem) {
		float used = 0;
		for (EntityModifier modifier : modifiers) {
			used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
		}
		return used;
	}

	@Override
	boolean isDone() {
		for (EntityModifier modifier : modifiers) {
			if (!modifier.isFinished()) {
				return false;
			}
		}
		return true;
	}

	@Override
	void restart() {
		super.restart();
		for (EntityModifier modifier : modifiers) {
			modifier.restart();
		}
	}
}
