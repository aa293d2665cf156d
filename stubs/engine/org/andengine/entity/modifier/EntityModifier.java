// Stand-in for AndEngine's EntityModifier: base of all modifiers; runs the started/finished hooks once per run and
// eases one value from a start to an end over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class EntityModifier implements IEntityModifier {
	private final float duration;
	private final float fromValue;
	private final float toValue;
	private final IEaseFunction easeFunction;
	private float secondsElapsed;
	private boolean started;
	private boolean finished;

	/** The modifiers that a sequence or a parallel runs, as this package's type. */
	static EntityModifier[] children(IEntityModifier... pModifiers) {
		EntityModifier[] modifiers = new EntityModifier[pModifiers.length];
		for (int i = 0; i < pModifiers.length; i++) {
			modifiers[i] = (EntityModifier) pModifiers[i];
		}
		return modifiers;
	}

	EntityModifier(float pDuration, float pFromValue, float pToValue, IEaseFunction pEaseFunction) {
		duration = pDuration;
		fromValue = pFromValue;
		toValue = pToValue;
		easeFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
	}

	// The bookkeeping stays outside the hooks, since overrides need not call super.
	@Override
	public final float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (finished) {
			return 0;
		}
		if (!started) {
			started = true;
			onModifierStarted(pItem);
		}
		float used = advance(pSecondsElapsed, pItem);
		if (isDone()) {
			finished = true;
			onModifierFinished(pItem);
		}
		return used;
	}

	@Override
	public final boolean isFinished() {
		return finished;
	}

	protected void onModifierStarted(IEntity pItem) {
	}

	protected void onModifierFinished(IEntity pItem) {
	}

	float advance(float pSecondsElapsed, IEntity pItem) {
		float used = Math.min(pSecondsElapsed, duration - secondsElapsed);
		secondsElapsed += used;
		float percent = secondsElapsed >= duration ? 1 : easeFunction.getPercentage(secondsElapsed, duration);
		apply(pItem, fromValue + (toValue - fromValue) * percent);
		return used;
	}

	boolean isDone() {
		return secondsElapsed >= duration;
	}

	/** Makes the modifier run again from its start, hooks included (used by loops). */
	void restart() {
		started = false;
		finished = false;
		secondsElapsed = 0;
	}

	void apply(IEntity pItem, float pValue) {
	}
}
