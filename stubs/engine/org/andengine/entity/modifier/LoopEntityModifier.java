// Stand-in for AndEngine's LoopEntityModifier: restarts its modifier each time it finishes, forever.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class LoopEntityModifier extends EntityModifier {
	private final EntityModifier modifier;

	public LoopEntityModifier(IEntityModifier pModifier) {
		super(0, 0, 0, null);
		modifier = (EntityModifier) pModifier;
	}

	@Override
	float advance(float pSecondsElapsed, IEntity pItem) {
		float used = 0;
		while (true) {
			float step = modifier.onUpdate(pSecondsElapsed - used, pItem);
			used += step;
			if (!modifier.isFinished()) {
				break;
			}
			modifier.restart();
			// A pass that took no time would spin forever within one frame.
			if (step <= 0 || used >= pSecondsElapsed) {
				break;
			}
		}
		return used;
	}

	@Override
	boolean isDone() {
		return false;
	}

	@Override
	void restart() {
		super.restart();
		modifier.restart();
	}
}
