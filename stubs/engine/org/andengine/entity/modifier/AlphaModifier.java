// Stand-in for AndEngine's AlphaModifier: changes an entity's alpha from one value to another over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;

public class AlphaModifier extends EntityModifier {
	public AlphaModifier(float pDuration, float pFrom, float pTo) {
		super(pDuration, pFrom, pTo, null);
	}

	@Override
	void apply(IEntity pItem, float pValue) {
		((Entity) pItem).setAlpha(pValue);
	}
}
