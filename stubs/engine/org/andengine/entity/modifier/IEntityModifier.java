// Stand-in for AndEngine's IEntityModifier: a timed change of an entity, advanced by the entity each frame.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {
	/** Advances by up to pSecondsElapsed and returns the seconds actually used. */
	float onUpdate(float pSecondsElapsed, IEntity pItem);

	boolean isFinished();
}
