// Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after the other.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {
	private final EntityModifier[] modifiers;
	private int current;

	public SequenceEntityModifier(IEntityModifier... pModifiers) {
		super(0, 0, 0, null);
		modifiers = children(pModifiers);
	}

	@Override
	float advance(float pSecondsElapsed, IEntity pItem) {
		float used = 0;
		// Time left over by a finished modifier goes to the next one in the same frame.
		while (current < modifiers.length) {
			used += modifiers[current].onUpdate(pSecondsElapsed - used, pItem);
			if (!modifiers[current].isFinished()) {
				break;
			}
			current++;
		}
		return used;
	}

	@Override
	boolean isDone() {
		return current >= modifiers.length;
	}

	@Override
	void restart() {
		super.restart();
		current = 0;
		for (EntityModifier modifier : modifiers) {
			modifier.restart();
		}
	}
}
