// Stand-in for AndEngine's IResolutionPolicy: marks how the view is fitted to the screen.
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
