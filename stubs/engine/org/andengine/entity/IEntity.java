// Stand-in for AndEngine's IEntity: the members the game calls through an entity reference.
package org.andengine.entity;

import org.andengine.util.color.Color;

public interface IEntity {
	void setVisible(boolean pVisible);

	boolean isVisible();

	int getTag();

	void setColor(Color pColor);

	int getChildCount();

	IEntity getChildByIndex(int pIndex);
}
