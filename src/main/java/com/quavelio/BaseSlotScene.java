/*
 * Abstract AndEngine scene whose subclasses implement drumStarter(int) and unlockSlotMenu.
 */
package com.quavelio;

import org.andengine.entity.scene.Scene;

public abstract class BaseSlotScene extends Scene {
	public abstract void drumStarter(int type);
	public abstract void unlockSlotMenu();
}
