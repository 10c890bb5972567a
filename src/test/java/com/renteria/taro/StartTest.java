/*
 * Checks that startup ends on the main menu in mode 0 with only the top menu visible, and that
 * releasing Back on the touch view finishes the activity.
 */
package com.renteria.taro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashOpensTheMenuAndBackOnTheMenuFinishes() {
		MainActivity main = AppDriver.start().get();

		assertEquals(0, GameState.mode);
		assertEquals(View.VISIBLE, GameState.topMenu.getVisibility());
		assertEquals(View.INVISIBLE, GameState.sideMenu.getVisibility());
		assertEquals(View.INVISIBLE, GameState.majorCardsMenu.getVisibility());
		assertEquals(View.INVISIBLE, GameState.cardPackMenu.getVisibility());
		assertFalse(main.isFinishing());

		// Only the key-up event is sent, and the 50 ms idle lets the app act on it before
		// isFinishing is read.
		GameState.touchView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppDriver.idle(50);
		assertTrue(main.isFinishing());
	}
}
