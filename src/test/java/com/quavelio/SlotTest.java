package com.quavelio;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SlotTest extends GameTest {

	@Test
	public void winningWindowPaysItsLines() throws Exception {
		assertTrue(enter(0).contains("\"isle/slot_bg.jpg\""));
		String screen = spin(2, 1, 3, 2, 1, 3, 2, 1, 3, 2, 1, 3, 2, 1, 3);
		assertTrue(screen, screen.contains("\"WIN: " + (250 + 250 + 350) * 200 + "\""));
	}

	@Test
	public void lastPageGameOpens() throws Exception {
		assertTrue(enter(15).contains("\"frog/slot_bg.jpg\""));
	}
}
