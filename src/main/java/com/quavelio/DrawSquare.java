/*
 * Draws a square outline from four lines of one color and width, each attached as a child of this
 * entity. setBorderColor later picks one of 25 fixed colors by index and repaints every child with
 * it.
 */
package com.quavelio;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Line;
import org.andengine.util.color.Color;

public class DrawSquare extends Entity{
	Line topSide, rightSide, bottomSide, leftSide;
	
	/**
	 * Corners run from 0 to 167 on both axes. The right and left sides sit at x 165 and x 2, two
	 * units inside the ends of the top and bottom lines. The four lines are attached in the order
	 * top, right, bottom, left, and they are the only children unless something else attaches
	 * more.
	 */
	public DrawSquare(Engine mEngine, Color lineColor, int lineWidth){
		topSide = new Line(0, 0, 167, 0, lineWidth, mEngine.getVertexBufferObjectManager());
		rightSide = new Line(165, 0, 165, 167, lineWidth, mEngine.getVertexBufferObjectManager());
		bottomSide = new Line(167, 167, 0, 167, lineWidth, mEngine.getVertexBufferObjectManager());
		leftSide = new Line(2, 167, 2, 0, lineWidth, mEngine.getVertexBufferObjectManager());

		topSide.setColor(lineColor);
		rightSide.setColor(lineColor);
		bottomSide.setColor(lineColor);
		leftSide.setColor(lineColor);
		
		this.attachChild(topSide);
		this.attachChild(rightSide);
		this.attachChild(bottomSide);
		this.attachChild(leftSide);
	}
	
	/**
	 * Maps lineNumber 0 to 24 onto one of 25 fixed RGB colors. Any other value, such as -1 or 25,
	 * keeps the first color, because lineColor starts with it and the default case changes
	 * nothing. The 25 Color objects are created anew on each call.
	 */
	public void setBorderColor(int lineNumber){
		Color LINE1_COLOR = new Color(0.44f, 0.44f, 0.44f);
		Color LINE2_COLOR = new Color(0.9f, 0.78f, 0.03f);
		Color LINE3_COLOR = new Color(0.19f, 0.79f, 0.13f);
		Color LINE4_COLOR = new Color(0.74f, 0.44f, 0.19f);
		Color LINE5_COLOR = new Color(0.19f, 0.38f, 0f);
		Color LINE6_COLOR = new Color(0.45f, 0.015f, 0f);
		Color LINE7_COLOR = new Color(0.031f, 0.9f, 0.87f);
		Color LINE8_COLOR = new Color(0.678f, 0.2f, 0.776f);
		Color LINE9_COLOR = new Color(0.81f, 0.063f, 0.22f);
		Color LINE10_COLOR = new Color(0.031f, 0.047f, 0.776f);
		Color LINE11_COLOR = new Color(0.031f, 0.76f, 0.48f);
		Color LINE12_COLOR = new Color(0.32f, 0.22f, 0.22f);
		Color LINE13_COLOR = new Color(0.678f, 0.16f, 0.031f);
		Color LINE14_COLOR = new Color(0.45f, 0.86f, 0.42f);
		Color LINE15_COLOR = new Color(0.91f, 0.95f, 0.094f);
		Color LINE16_COLOR = new Color(0.13f, 0f, 0f);
		Color LINE17_COLOR = new Color(0.71f, 0.41f, 0.87f);
		Color LINE18_COLOR = new Color(0.42f, 0.635f, 0.87f);
		Color LINE19_COLOR = new Color(0.29f, 0.286f, 0.16f);
		Color LINE20_COLOR = new Color(0.87f, 0.796f, 0.81f);
		Color LINE21_COLOR = new Color(0.031f, 0.22f, 0.32f);
		Color LINE22_COLOR = new Color(0.388f, 0.015f, 0.388f);
		Color LINE23_COLOR = new Color(0.45f, 0.59f, 0.45f);
		Color LINE24_COLOR = new Color(0.094f, 0.015f, 0.45f);
		Color LINE25_COLOR = new Color(0.97f, 0.047f, 0.031f);
		
		Color lineColor = LINE1_COLOR;
		switch (lineNumber) {
		case 0:
			lineColor = LINE1_COLOR;
			break;
		case 1:
			lineColor = LINE2_COLOR;
			break;
		case 2:
			lineColor = LINE3_COLOR;
			break;
		case 3:
			lineColor = LINE4_COLOR;
			break;
		case 4:
			lineColor = LINE5_COLOR;
			break;
		case 5:
			lineColor = LINE6_COLOR;
			break;
		case 6:
			lineColor = LINE7_COLOR;
			break;
		case 7:
			lineColor = LINE8_COLOR;
			break;
		case 8:
			lineColor = LINE9_COLOR;
			break;
		case 9:
			lineColor = LINE10_COLOR;
			break;
		case 10:
			lineColor = LINE11_COLOR;
			break;
		case 11:
			lineColor = LINE12_COLOR;
			break;
		case 12:
			lineColor = LINE13_COLOR;
			break;
		case 13:
			lineColor = LINE14_COLOR;
			break;
		case 14:
			lineColor = LINE15_COLOR;
			break;
		case 15:
			lineColor = LINE16_COLOR;
			break;
		case 16:
			lineColor = LINE17_COLOR;
			break;
		case 17:
			lineColor = LINE18_COLOR;
			break;
		case 18:
			lineColor = LINE19_COLOR;
			break;
		case 19:
			lineColor = LINE20_COLOR;
			break;
		case 20:
			lineColor = LINE21_COLOR;
			break;
		case 21:
			lineColor = LINE22_COLOR;
			break;
		case 22:
			lineColor = LINE23_COLOR;
			break;
		case 23:
			lineColor = LINE24_COLOR;
			break;
		case 24:
			lineColor = LINE25_COLOR;
			break;

		default:
			break;
		}
		// Loops over every child by index rather than over the four line fields, so a child
		// attached to this entity from elsewhere is recolored too.
		for(int i=0; i<getChildCount(); i++){
			getChildByIndex(i).setColor(lineColor);
		}
	}
}
