/*
 * Builds 25 coloured polylines under one AndEngine entity, keeps them hidden, and lets a caller
 * reveal or hide each one by index. The constructor stores the engine and immediately calls
 * createResources. That method builds each polyline as a level root Line with its bends and tail
 * attached as child Lines, so showing or hiding a root does the same to its whole path. The roots
 * are stored in the lines list in creation order and attached to this entity, hidden and excluded
 * from per-frame updates. showLine and hideLine then flip one root's visibility by zero-based
 * index; the list is always full before either can be called, because construction fills it.
 */
package com.quavelio;

import android.app.Activity;

import java.util.ArrayList;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Line;

/**
 * Scene-graph node that owns all 25 paths. The paths are drawn through it, so it must be attached
 * to a scene for any shown line to appear, and moving it moves every path together.
 */
public class SlotLines extends Entity{

	/**
	 * Supplies the vertex buffer object manager that each Line built in createResources needs.
	 */
	Engine mEngine;
	Activity mActivity;
	/**
	 * Base stroke thickness: level segments use it as it is and sloped segments use one more, so 4
	 * and 5 with the current value. The field initializer runs before the constructor body, so
	 * createResources already sees this value.
	 */
	int lineWidth = 4;
	/**
	 * Alias of this, used as the attach target when the finished roots are added in
	 * createResources.
	 */
	Entity thisEntity;
	Thread loadResources;
	/**
	 * Root Line of each path in creation order, so index 0 holds line1 and index 24 holds line25.
	 * The list is initialized at declaration, which runs before the constructor calls
	 * createResources, so the add calls never see null.
	 */
	ArrayList<Line> lines = new ArrayList<Line>();

	/**
	 * Creates everything eagerly: when the constructor returns, all 25 paths exist, are attached
	 * to this entity and are hidden. xEngine must be usable here, because createResources asks it
	 * for the vertex buffer object manager on every Line.
	 */
	public SlotLines(Engine xEngine, Activity xActivity)
	{
		this.mEngine = xEngine;
		this.mActivity = xActivity;
		thisEntity = this;
		createResources();
	}
	/**
	 * Each path is a root Line drawn level from its start point, followed by child Lines for its
	 * bends. A child's coordinates are measured from the root's first endpoint, not from this
	 * entity. For example, a root built at (-1, 56) puts a child point given as (120, 0) at (119,
	 * 56). Colour is set per entity, so each segment repeats its root's setColor call with the
	 * same three inputs.
	 */
	public void createResources()
	{
		// One converter serves every colour value below. Each setColor call passes three converted
		// integers in the red, green, blue order that setColor takes.
		ColorConverter cConverter = new ColorConverter();
        // The first three roots are single straight rows across the full width, from x = -1 to
        // 920, at y = 270, 93 and 450. They have no children, so the root alone is the whole path.
        Line line1 = new Line(-1, 270, 920, 270, lineWidth, mEngine.getVertexBufferObjectManager());
        line1.setColor(cConverter.convert(113), cConverter.convert(113), cConverter.convert(113));
        Line line2 = new Line(-1, 93, 920, 93, lineWidth, mEngine.getVertexBufferObjectManager());
        line2.setColor(cConverter.convert(229), cConverter.convert(196), cConverter.convert(15));
        Line line3 = new Line(-1, 450, 920, 450, lineWidth, mEngine.getVertexBufferObjectManager());
        line3.setColor(cConverter.convert(49), cConverter.convert(201), cConverter.convert(38));
        // line4 is a V: a level lead-in at y = 56, two sloped children going +392 and back to 0 in
        // local y, and a level tail. In this entity's space the point of the V lands at (-1 + 482,
        // 56 + 392) = (481, 448).
        Line line4 = new Line(-1, 56, 120, 56, lineWidth, mEngine.getVertexBufferObjectManager());
        line4.setColor(cConverter.convert(189), cConverter.convert(113), cConverter.convert(51));
        // Sloped segments get lineWidth + 1 while level ones keep lineWidth; every path below
        // follows this pairing.
        Line line4_1 = new Line(120, 0, 482, 392, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line4_1.setColor(cConverter.convert(189), cConverter.convert(113), cConverter.convert(51));
        Line line4_2 = new Line(482, 392, 850, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line4_2.setColor(cConverter.convert(189), cConverter.convert(113), cConverter.convert(51));
        Line line4_3 = new Line(850, 0, 920, 0, lineWidth, mEngine.getVertexBufferObjectManager());
        line4_3.setColor(cConverter.convert(189), cConverter.convert(113), cConverter.convert(51));
        // Attach order only sets the draw order among the children. The segments join only because
        // neighbouring endpoints hold the same numbers, so editing one bend means editing both
        // segments that share it.
        line4.attachChild(line4_1);
        line4.attachChild(line4_2);
        line4.attachChild(line4_3);
        // line5 mirrors line4 about its own row. It starts at y = 485 and its children use -396
        // where line4 used 392, so its apex sits at (481, 485 - 396) = (481, 89).
        Line line5 = new Line(-1, 485, 120, 485, lineWidth, mEngine.getVertexBufferObjectManager());
        line5.setColor(cConverter.convert(48), cConverter.convert(96), cConverter.convert(5));
        // A negative local y places the point at a smaller y than the root's row, since the child
        // still lives in the root's coordinate space.
        Line line5_1 = new Line(120, 0, 482, -396, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line5_1.setColor(cConverter.convert(48), cConverter.convert(96), cConverter.convert(5));
        Line line5_2 = new Line(482, -396, 850, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line5_2.setColor(cConverter.convert(48), cConverter.convert(96), cConverter.convert(5));
        Line line5_3 = new Line(850, 0, 920, 0, lineWidth, mEngine.getVertexBufferObjectManager());
        line5_3.setColor(cConverter.convert(48), cConverter.convert(96), cConverter.convert(5));
        line5.attachChild(line5_1);
        line5.attachChild(line5_2);
        line5.attachChild(line5_3);
        // line6 starts at x = 82 rather than -1. Its first child starts at local x 100, which is
        // absolute x 182, one past the root's end at 181. The path then steps 112 to a level run
        // and back again.
        Line line6 = new Line(82, 243, 181, 243, lineWidth, mEngine.getVertexBufferObjectManager());
        line6.setColor(cConverter.convert(115), cConverter.convert(4), cConverter.convert(4));
        Line line6_1 = new Line(100, 0, 208, -112, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line6_1.setColor(cConverter.convert(115), cConverter.convert(4), cConverter.convert(4));
        // This level middle run stays at local y -112, so in this entity's space it lies at 243 -
        // 112 = 131.
        Line line6_2 = new Line(208, -112, 646, -112, lineWidth, mEngine.getVertexBufferObjectManager());
        line6_2.setColor(cConverter.convert(115), cConverter.convert(4), cConverter.convert(4));
        Line line6_3 = new Line(646, -112, 760, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line6_3.setColor(cConverter.convert(115), cConverter.convert(4), cConverter.convert(4));
        Line line6_4 = new Line(760, 0, 896, 0, lineWidth, mEngine.getVertexBufferObjectManager());
        line6_4.setColor(cConverter.convert(115), cConverter.convert(4), cConverter.convert(4));
        line6.attachChild(line6_1);
        line6.attachChild(line6_2);
        line6.attachChild(line6_3);
        line6.attachChild(line6_4);
        // line7 is line6's shape flipped: the steps go +111 from y = 291, so its middle run lies
        // at absolute y 402 instead of moving toward smaller y.
        Line line7 = new Line(81, 291, 181, 291, lineWidth, mEngine.getVertexBufferObjectManager());
        line7.setColor(cConverter.convert(15), cConverter.convert(229), cConverter.convert(216));
        Line line7_1 = new Line(100, 0, 212, 111, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line7_1.setColor(cConverter.convert(15), cConverter.convert(229), cConverter.convert(216));
        Line line7_2 = new Line(212, 111, 647, 111, lineWidth, mEngine.getVertexBufferObjectManager());
        line7_2.setColor(cConverter.convert(15), cConverter.convert(229), cConverter.convert(216));
        Line line7_3 = new Line(647, 111, 758, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line7_3.setColor(cConverter.convert(15), cConverter.convert(229), cConverter.convert(216));
        Line line7_4 = new Line(758, 0, 896, 0, lineWidth, mEngine.getVertexBufferObjectManager());
        line7_4.setColor(cConverter.convert(15), cConverter.convert(229), cConverter.convert(216));
        line7.attachChild(line7_1);
        line7.attachChild(line7_2);
        line7.attachChild(line7_3);
        line7.attachChild(line7_4);
        // line8 runs level from x = 81 to 375. Its child then rises 270 in y over 271 in x and
        // ends on a level run at local y 270, which is absolute y 101 + 270 = 371.
        Line line8 = new Line(81, 101, 375, 101, lineWidth, mEngine.getVertexBufferObjectManager());
        line8.setColor(cConverter.convert(169), cConverter.convert(54), cConverter.convert(194));
        Line line8_1 = new Line(294, 0, 565, 270, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line8_1.setColor(cConverter.convert(169), cConverter.convert(54), cConverter.convert(194));
        Line line8_2 = new Line(565, 270, 896, 270, lineWidth, mEngine.getVertexBufferObjectManager());
        line8_2.setColor(cConverter.convert(169), cConverter.convert(54), cConverter.convert(194));
        line8.attachChild(line8_1);
        line8.attachChild(line8_2);
        // line9 mirrors line8 from y = 429, with its raised run at local y -270, which is absolute
        // y 159.
        Line line9 = new Line(81, 429, 375, 429, lineWidth, mEngine.getVertexBufferObjectManager());
        line9.setColor(cConverter.convert(201), cConverter.convert(17), cConverter.convert(56));
        Line line9_1 = new Line(295, 0, 562, -270, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line9_1.setColor(cConverter.convert(201), cConverter.convert(17), cConverter.convert(56));
        Line line9_2 = new Line(562, -270, 896, -270, lineWidth, mEngine.getVertexBufferObjectManager());
        line9_2.setColor(cConverter.convert(201), cConverter.convert(17), cConverter.convert(56));
        line9.attachChild(line9_1);
        line9.attachChild(line9_2);
        // line10 is a zigzag: after a short lead-in at y = 235, three sloped children move to
        // local y +222, then -132, then +88. A level tail finishes at absolute y 235 + 88 = 323,
        // so, unlike most paths, it does not end on its starting row.
        Line line10 = new Line(-1, 235, 56, 235, lineWidth, mEngine.getVertexBufferObjectManager());
        line10.setColor(cConverter.convert(15), cConverter.convert(15), cConverter.convert(193));
        Line line10_1 = new Line(56, 0, 277, 222, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line10_1.setColor(cConverter.convert(15), cConverter.convert(15), cConverter.convert(193));
        Line line10_2 = new Line(277, 222, 625, -132, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line10_2.setColor(cConverter.convert(15), cConverter.convert(15), cConverter.convert(193));
        Line line10_3 = new Line(625, -132, 843, 88, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line10_3.setColor(cConverter.convert(15), cConverter.convert(15), cConverter.convert(193));
        Line line10_4 = new Line(843, 88, 886, 88, lineWidth, mEngine.getVertexBufferObjectManager());
        line10_4.setColor(cConverter.convert(15), cConverter.convert(15), cConverter.convert(193));
        line10.attachChild(line10_1);
        line10.attachChild(line10_2);
        line10.attachChild(line10_3);
        line10.attachChild(line10_4);
        // line11 mirrors line10 from y = 308, so its tail ends at absolute y 308 - 86 = 222.
        Line line11 = new Line(-1, 308, 56, 308, lineWidth, mEngine.getVertexBufferObjectManager());
        line11.setColor(cConverter.convert(15), cConverter.convert(192), cConverter.convert(124));
        Line line11_1 = new Line(56, 0, 276, -218, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line11_1.setColor(cConverter.convert(15), cConverter.convert(192), cConverter.convert(124));
        Line line11_2 = new Line(276, -218, 627, 136, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line11_2.setColor(cConverter.convert(15), cConverter.convert(192), cConverter.convert(124));
        Line line11_3 = new Line(627, 136, 843, -86, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line11_3.setColor(cConverter.convert(15), cConverter.convert(192), cConverter.convert(124));
        Line line11_4 = new Line(843, -86, 886, -86, lineWidth, mEngine.getVertexBufferObjectManager());
        line11_4.setColor(cConverter.convert(15), cConverter.convert(192), cConverter.convert(124));
        line11.attachChild(line11_1);
        line11.attachChild(line11_2);
        line11.attachChild(line11_3);
        line11.attachChild(line11_4);
        // line12 repeats line7's step shape from y = 131 with slightly different bend x values
        // (210, 652, 765 against 212, 647, 758). It is not a copy, so each point has to be kept on
        // its own.
        Line line12 = new Line(81, 131, 183, 131, lineWidth, mEngine.getVertexBufferObjectManager());
        line12.setColor(cConverter.convert(85), cConverter.convert(56), cConverter.convert(62));
        Line line12_1 = new Line(100, 0, 210, 111, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line12_1.setColor(cConverter.convert(85), cConverter.convert(56), cConverter.convert(62));
        Line line12_2 = new Line(210, 111, 652, 111, lineWidth, mEngine.getVertexBufferObjectManager());
        line12_2.setColor(cConverter.convert(85), cConverter.convert(56), cConverter.convert(62));
        Line line12_3 = new Line(652, 111, 765, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line12_3.setColor(cConverter.convert(85), cConverter.convert(56), cConverter.convert(62));
        Line line12_4 = new Line(765, 0, 896, 0, lineWidth, mEngine.getVertexBufferObjectManager());
        line12_4.setColor(cConverter.convert(85), cConverter.convert(56), cConverter.convert(62));
        line12.attachChild(line12_1);
        line12.attachChild(line12_2);
        line12.attachChild(line12_3);
        line12.attachChild(line12_4);
        // line13 starts at x = -1 with a longer lead-in. Its first child begins at local x 128
        // (absolute 127) and steps to local y -115, which is absolute y 379 - 115 = 264.
        Line line13 = new Line(-1, 379, 128, 379, lineWidth, mEngine.getVertexBufferObjectManager());
        line13.setColor(cConverter.convert(171), cConverter.convert(40), cConverter.convert(15));
        Line line13_1 = new Line(128, 0, 239, -115, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line13_1.setColor(cConverter.convert(171), cConverter.convert(40), cConverter.convert(15));
        Line line13_2 = new Line(239, -115, 680, -115, lineWidth, mEngine.getVertexBufferObjectManager());
        line13_2.setColor(cConverter.convert(171), cConverter.convert(40), cConverter.convert(15));
        Line line13_3 = new Line(680, -115, 783, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line13_3.setColor(cConverter.convert(171), cConverter.convert(40), cConverter.convert(15));
        Line line13_4 = new Line(783, 0, 886, 0, lineWidth, mEngine.getVertexBufferObjectManager());
        line13_4.setColor(cConverter.convert(171), cConverter.convert(40), cConverter.convert(15));
        line13.attachChild(line13_1);
        line13.attachChild(line13_2);
        line13.attachChild(line13_3);
        line13.attachChild(line13_4);
        // line14 is a W: its children go to local y +172, back to 0, to +172 again, then to -47
        // for the tail. Its peaks lie at absolute y 96 + 172 = 268 and its tail at 96 - 47 = 49.
        Line line14 = new Line(81, 96, 165, 96, lineWidth, mEngine.getVertexBufferObjectManager());
        line14.setColor(cConverter.convert(113), cConverter.convert(218), cConverter.convert(110));
        Line line14_1 = new Line(87, 0, 258, 172, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line14_1.setColor(cConverter.convert(113), cConverter.convert(218), cConverter.convert(110));
        Line line14_2 = new Line(258, 172, 431, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line14_2.setColor(cConverter.convert(113), cConverter.convert(218), cConverter.convert(110));
        Line line14_3 = new Line(431, 0, 604, 172, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line14_3.setColor(cConverter.convert(113), cConverter.convert(218), cConverter.convert(110));
        Line line14_4 = new Line(604, 172, 817, -47, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line14_4.setColor(cConverter.convert(113), cConverter.convert(218), cConverter.convert(110));
        Line line14_5 = new Line(817, -47, 896, -47, lineWidth, mEngine.getVertexBufferObjectManager());
        line14_5.setColor(cConverter.convert(113), cConverter.convert(218), cConverter.convert(110));
        line14.attachChild(line14_1);
        line14.attachChild(line14_2);
        line14.attachChild(line14_3);
        line14.attachChild(line14_4);
        line14.attachChild(line14_5);
        // line15 mirrors line14 from y = 445. Its peaks reach absolute y 445 - 173 = 272 and its
        // tail sits at 445 + 49 = 494.
        Line line15 = new Line(81, 445, 165, 445, lineWidth, mEngine.getVertexBufferObjectManager());
        line15.setColor(cConverter.convert(229), cConverter.convert(242), cConverter.convert(27));
        Line line15_1 = new Line(82, 0, 258, -173, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line15_1.setColor(cConverter.convert(229), cConverter.convert(242), cConverter.convert(27));
        Line line15_2 = new Line(258, -173, 429, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line15_2.setColor(cConverter.convert(229), cConverter.convert(242), cConverter.convert(27));
        Line line15_3 = new Line(429, 0, 600, -173, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line15_3.setColor(cConverter.convert(229), cConverter.convert(242), cConverter.convert(27));
        Line line15_4 = new Line(600, -173, 815, 49, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line15_4.setColor(cConverter.convert(229), cConverter.convert(242), cConverter.convert(27));
        Line line15_5 = new Line(815, 49, 896, 49, lineWidth, mEngine.getVertexBufferObjectManager());
        line15_5.setColor(cConverter.convert(229), cConverter.convert(242), cConverter.convert(27));
        line15.attachChild(line15_1);
        line15.attachChild(line15_2);
        line15.attachChild(line15_3);
        line15.attachChild(line15_4);
        line15.attachChild(line15_5);
        // line16 takes a small 26-unit step first and then dips to local y -140. Its low-y point
        // lies at (-1 + 456, 199 - 140) = (455, 59) before it returns to the step's level for the
        // tail.
        Line line16 = new Line(-1, 199, 68, 199, lineWidth, mEngine.getVertexBufferObjectManager());
        line16.setColor(cConverter.convert(33), cConverter.convert(3), cConverter.convert(1));
        Line line16_1 = new Line(68, 0, 94, 26, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line16_1.setColor(cConverter.convert(33), cConverter.convert(3), cConverter.convert(1));
        Line line16_2 = new Line(94, 26, 271, 26, lineWidth, mEngine.getVertexBufferObjectManager());
        line16_2.setColor(cConverter.convert(33), cConverter.convert(3), cConverter.convert(1));
        Line line16_3 = new Line(271, 26, 456, -140, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line16_3.setColor(cConverter.convert(33), cConverter.convert(3), cConverter.convert(1));
        Line line16_4 = new Line(456, -140, 616, 26, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line16_4.setColor(cConverter.convert(33), cConverter.convert(3), cConverter.convert(1));
        Line line16_5 = new Line(616, 26, 886, 26, lineWidth, mEngine.getVertexBufferObjectManager());
        line16_5.setColor(cConverter.convert(33), cConverter.convert(3), cConverter.convert(1));
        line16.attachChild(line16_1);
        line16.attachChild(line16_2);
        line16.attachChild(line16_3);
        line16.attachChild(line16_4);
        line16.attachChild(line16_5);
        // line17 mirrors line16 from y = 343, so its turning point is at absolute y 343 + 138 =
        // 481.
        Line line17 = new Line(-1, 343, 68, 343, lineWidth, mEngine.getVertexBufferObjectManager());
        line17.setColor(cConverter.convert(180), cConverter.convert(104), cConverter.convert(220));
        Line line17_1 = new Line(68, 0, 91, -26, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line17_1.setColor(cConverter.convert(180), cConverter.convert(104), cConverter.convert(220));
        Line line17_2 = new Line(91, -26, 271, -26, lineWidth, mEngine.getVertexBufferObjectManager());
        line17_2.setColor(cConverter.convert(180), cConverter.convert(104), cConverter.convert(220));
        Line line17_3 = new Line(271, -26, 456, 138, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line17_3.setColor(cConverter.convert(180), cConverter.convert(104), cConverter.convert(220));
        Line line17_4 = new Line(456, 138, 614, -26, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line17_4.setColor(cConverter.convert(180), cConverter.convert(104), cConverter.convert(220));
        Line line17_5 = new Line(614, -26, 886, -26, lineWidth, mEngine.getVertexBufferObjectManager());
        line17_5.setColor(cConverter.convert(180), cConverter.convert(104), cConverter.convert(220));
        line17.attachChild(line17_1);
        line17.attachChild(line17_2);
        line17.attachChild(line17_3);
        line17.attachChild(line17_4);
        line17.attachChild(line17_5);
        // line18 is a tall V. The level lead-in ends at x = 318, and the children reach (81 + 430,
        // 83 + 414) = (511, 497) before returning to the root's row.
        Line line18 = new Line(81, 83, 318, 83, lineWidth, mEngine.getVertexBufferObjectManager());
        line18.setColor(cConverter.convert(110), cConverter.convert(161), cConverter.convert(218));
        Line line18_1 = new Line(238, 0, 430, 414, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line18_1.setColor(cConverter.convert(110), cConverter.convert(161), cConverter.convert(218));
        Line line18_2 = new Line(430, 414, 618, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line18_2.setColor(cConverter.convert(110), cConverter.convert(161), cConverter.convert(218));
        Line line18_3 = new Line(618, 0, 896, 0, lineWidth, mEngine.getVertexBufferObjectManager());
        line18_3.setColor(cConverter.convert(110), cConverter.convert(161), cConverter.convert(218));
        line18.attachChild(line18_1);
        line18.attachChild(line18_2);
        line18.attachChild(line18_3);
        // line19 mirrors line18 from y = 414, with its point at (511, 414 - 370) = (511, 44).
        Line line19 = new Line(81, 414, 318, 414, lineWidth, mEngine.getVertexBufferObjectManager());
        line19.setColor(cConverter.convert(74), cConverter.convert(73), cConverter.convert(40));
        Line line19_1 = new Line(236, 0, 430, -370, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line19_1.setColor(cConverter.convert(74), cConverter.convert(73), cConverter.convert(40));
        Line line19_2 = new Line(430, -370, 614, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line19_2.setColor(cConverter.convert(74), cConverter.convert(73), cConverter.convert(40));
        Line line19_3 = new Line(614, 0, 896, 0, lineWidth, mEngine.getVertexBufferObjectManager());
        line19_3.setColor(cConverter.convert(74), cConverter.convert(73), cConverter.convert(40));
        line19.attachChild(line19_1);
        line19.attachChild(line19_2);
        line19.attachChild(line19_3);
        // line20 is a trapezoid: it slopes to local y +312, runs level there, and slopes back. The
        // level top therefore lies at absolute y 163 + 312 = 475.
        Line line20 = new Line(-1, 163, 100, 163, lineWidth, mEngine.getVertexBufferObjectManager());
        line20.setColor(cConverter.convert(222), cConverter.convert(202), cConverter.convert(200));
        Line line20_1 = new Line(100, 0, 260, 312, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line20_1.setColor(cConverter.convert(222), cConverter.convert(202), cConverter.convert(200));
        Line line20_2 = new Line(260, 312, 660, 312, lineWidth, mEngine.getVertexBufferObjectManager());
        line20_2.setColor(cConverter.convert(222), cConverter.convert(202), cConverter.convert(200));
        Line line20_3 = new Line(660, 312, 815, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line20_3.setColor(cConverter.convert(222), cConverter.convert(202), cConverter.convert(200));
        Line line20_4 = new Line(815, 0, 886, 0, lineWidth, mEngine.getVertexBufferObjectManager());
        line20_4.setColor(cConverter.convert(222), cConverter.convert(202), cConverter.convert(200));
        line20.attachChild(line20_1);
        line20.attachChild(line20_2);
        line20.attachChild(line20_3);
        line20.attachChild(line20_4);
        // line21 mirrors line20 from y = 415, with its level run at absolute y 415 - 307 = 108.
        Line line21 = new Line(-1, 415, 100, 415, lineWidth, mEngine.getVertexBufferObjectManager());
        line21.setColor(cConverter.convert(8), cConverter.convert(58), cConverter.convert(83));
        Line line21_1 = new Line(100, 0, 261, -307, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line21_1.setColor(cConverter.convert(8), cConverter.convert(58), cConverter.convert(83));
        Line line21_2 = new Line(261, -307, 660, -307, lineWidth, mEngine.getVertexBufferObjectManager());
        line21_2.setColor(cConverter.convert(8), cConverter.convert(58), cConverter.convert(83));
        Line line21_3 = new Line(660, -307, 812, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line21_3.setColor(cConverter.convert(8), cConverter.convert(58), cConverter.convert(83));
        Line line21_4 = new Line(812, 0, 886, 0, lineWidth, mEngine.getVertexBufferObjectManager());
        line21_4.setColor(cConverter.convert(8), cConverter.convert(58), cConverter.convert(83));
        line21.attachChild(line21_1);
        line21.attachChild(line21_2);
        line21.attachChild(line21_3);
        line21.attachChild(line21_4);
        // line22 is an M across the reels. Its children go to local y +266, -128, +266 and back to
        // 0, which is absolute 474, 80 and 474 on its row at 208.
        Line line22 = new Line(81, 208, 130, 208, lineWidth, mEngine.getVertexBufferObjectManager());
        line22.setColor(cConverter.convert(98), cConverter.convert(4), cConverter.convert(99));
        Line line22_1 = new Line(50, 0, 205, 266, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line22_1.setColor(cConverter.convert(98), cConverter.convert(4), cConverter.convert(99));
        Line line22_2 = new Line(205, 266, 430, -128, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line22_2.setColor(cConverter.convert(98), cConverter.convert(4), cConverter.convert(99));
        Line line22_3 = new Line(430, -128, 652, 266, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line22_3.setColor(cConverter.convert(98), cConverter.convert(4), cConverter.convert(99));
        Line line22_4 = new Line(652, 266, 790, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line22_4.setColor(cConverter.convert(98), cConverter.convert(4), cConverter.convert(99));
        Line line22_5 = new Line(790, 0, 896, 0, lineWidth, mEngine.getVertexBufferObjectManager());
        line22_5.setColor(cConverter.convert(98), cConverter.convert(4), cConverter.convert(99));
        line22.attachChild(line22_1);
        line22.attachChild(line22_2);
        line22.attachChild(line22_3);
        line22.attachChild(line22_4);
        line22.attachChild(line22_5);
        // line23 mirrors line22 from y = 333, reaching absolute y 76, 463 and 76 before returning
        // to its row.
        Line line23 = new Line(81, 333, 130, 333, lineWidth, mEngine.getVertexBufferObjectManager());
        line23.setColor(cConverter.convert(116), cConverter.convert(150), cConverter.convert(117));
        Line line23_1 = new Line(50, 0, 204, -257, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line23_1.setColor(cConverter.convert(116), cConverter.convert(150), cConverter.convert(117));
        Line line23_2 = new Line(204, -257, 430, 130, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line23_2.setColor(cConverter.convert(116), cConverter.convert(150), cConverter.convert(117));
        Line line23_3 = new Line(430, 130, 650, -257, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line23_3.setColor(cConverter.convert(116), cConverter.convert(150), cConverter.convert(117));
        Line line23_4 = new Line(650, -257, 790, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line23_4.setColor(cConverter.convert(116), cConverter.convert(150), cConverter.convert(117));
        Line line23_5 = new Line(790, 0, 896, 0, lineWidth, mEngine.getVertexBufferObjectManager());
        line23_5.setColor(cConverter.convert(116), cConverter.convert(150), cConverter.convert(117));
        line23.attachChild(line23_1);
        line23.attachChild(line23_2);
        line23.attachChild(line23_3);
        line23.attachChild(line23_4);
        line23.attachChild(line23_5);
        // line24 is another W. From y = 127 it reaches absolute y 499, then 113, then 499, and
        // ends level on its own row.
        Line line24 = new Line(-1, 127, 39, 127, lineWidth, mEngine.getVertexBufferObjectManager());
        line24.setColor(cConverter.convert(27), cConverter.convert(6), cConverter.convert(116));
        Line line24_1 = new Line(39, 0, 265, 372, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line24_1.setColor(cConverter.convert(27), cConverter.convert(6), cConverter.convert(116));
        Line line24_2 = new Line(265, 372, 456, -14, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line24_2.setColor(cConverter.convert(27), cConverter.convert(6), cConverter.convert(116));
        Line line24_3 = new Line(456, -14, 640, 372, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line24_3.setColor(cConverter.convert(27), cConverter.convert(6), cConverter.convert(116));
        Line line24_4 = new Line(640, 372, 826, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line24_4.setColor(cConverter.convert(27), cConverter.convert(6), cConverter.convert(116));
        Line line24_5 = new Line(826, 0, 886, 0, lineWidth, mEngine.getVertexBufferObjectManager());
        line24_5.setColor(cConverter.convert(27), cConverter.convert(6), cConverter.convert(116));
        line24.attachChild(line24_1);
        line24.attachChild(line24_2);
        line24.attachChild(line24_3);
        line24.attachChild(line24_4);
        line24.attachChild(line24_5);
        // line25 mirrors line24 from y = 450, reaching absolute y 79, 467 and 79 before its tail.
        Line line25 = new Line(81, 450, 142, 450, lineWidth, mEngine.getVertexBufferObjectManager());
        line25.setColor(cConverter.convert(245), cConverter.convert(12), cConverter.convert(12));
        Line line25_1 = new Line(61, 0, 249, -371, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line25_1.setColor(cConverter.convert(245), cConverter.convert(12), cConverter.convert(12));
        Line line25_2 = new Line(249, -371, 434, 17, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line25_2.setColor(cConverter.convert(245), cConverter.convert(12), cConverter.convert(12));
        Line line25_3 = new Line(434, 17, 621, -371, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line25_3.setColor(cConverter.convert(245), cConverter.convert(12), cConverter.convert(12));
        Line line25_4 = new Line(621, -371, 852, 0, lineWidth+1, mEngine.getVertexBufferObjectManager());
        line25_4.setColor(cConverter.convert(245), cConverter.convert(12), cConverter.convert(12));
        Line line25_5 = new Line(852, 0, 896, 0, lineWidth, mEngine.getVertexBufferObjectManager());
        line25_5.setColor(cConverter.convert(245), cConverter.convert(12), cConverter.convert(12));
        line25.attachChild(line25_1);
        line25.attachChild(line25_2);
        line25.attachChild(line25_3);
        line25.attachChild(line25_4);
        line25.attachChild(line25_5);

        // The add order defines the index callers pass to showLine and hideLine. Only roots are
        // stored, because their children follow them for visibility and drawing.
        lines.add(line1);
        lines.add(line2);
        lines.add(line3);
        lines.add(line4);
        lines.add(line5);
        lines.add(line6);
        lines.add(line7);
        lines.add(line8);
        lines.add(line9);
        lines.add(line10);
        lines.add(line11);
        lines.add(line12);
        lines.add(line13);
        lines.add(line14);
        lines.add(line15);
        lines.add(line16);
        lines.add(line17);
        lines.add(line18);
        lines.add(line19);
        lines.add(line20);
        lines.add(line21);
        lines.add(line22);
        lines.add(line23);
        lines.add(line24);
        lines.add(line25);

		// The bound 25 matches the number of add calls above, so adding or removing a path means
		// changing both. Otherwise get throws IndexOutOfBoundsException for a shorter list, or
		// extra roots are never attached.
		for(int i = 0; i < 25; i++)
		{
			// Attaching makes each root a child of this entity, so the paths are drawn wherever
			// this entity is placed.
			thisEntity.attachChild(lines.get(i));
			// Hiding the root is enough to hide its whole path, because an invisible AndEngine
			// entity also skips drawing its children.
			lines.get(i).setVisible(false);
			// Turning off updates for the root also stops them for its children, so modifiers or
			// update handlers registered on a line would not run. Visibility changes still take
			// effect, because drawing does not depend on updates.
			lines.get(i).setIgnoreUpdate(true);
		}
	}
	public void unloadResource()
	{

	}
	/**
	 * number is zero-based: showLine(0) reveals line1 and showLine(24) reveals line25. A value
	 * outside 0..24 makes ArrayList.get throw IndexOutOfBoundsException. Showing a line that is
	 * already visible just sets the same flag again.
	 */
	public void showLine(int number)
	{
		lines.get(number).setVisible(true);
	}
	/**
	 * Uses the same index range as showLine. Neither method touches other lines, so any number of
	 * paths can be visible at once, and a caller has to hide each one it showed.
	 */
	public void hideLine(int number)
	{
		lines.get(number).setVisible(false);
	}
}
