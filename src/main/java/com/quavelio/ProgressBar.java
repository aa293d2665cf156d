/*
 * Draws a fill sprite over a background sprite, with the fill's width set to a percentage of the
 * background width.
 */
package com.quavelio;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ProgressBar extends Entity {
	Sprite level_bar,level_bar_bg;
	float percent=50;
	ITextureRegion barRegionS;
	VertexBufferObjectManager vertexS;
	
	public ProgressBar(ITextureRegion backRegionS,ITextureRegion barRegionS, VertexBufferObjectManager vertexS){
		// If either region is null, nothing is built and level_bar_bg stays null.
		if (backRegionS!=null)
		if (barRegionS!=null){
			this.barRegionS=barRegionS;
			this.vertexS=vertexS;
			level_bar_bg = new Sprite(0,0,backRegionS,vertexS);
				this.setPercent(50);
			this.attachChild(level_bar_bg);
		}
	}
	
	public void setPercent(float prc){
		if (prc<=100){
			if (level_bar_bg.hasParent()) level_bar_bg.detachChildren();
				this.percent=prc;
				// This rewrites the width of the caller's bar region; for example, 50 percent of a
				// 400-wide background gives 200. A fresh sprite is then attached. Values above 100
				// are ignored.
				this.barRegionS.setTextureSize(percent/100*level_bar_bg.getWidth(), barRegionS.getHeight());
				this.level_bar = new Sprite(0, 0, barRegionS, vertexS);
				this.level_bar_bg.attachChild(level_bar);
		}
	}
	
	public float getPercent(){return this.percent;}
}
