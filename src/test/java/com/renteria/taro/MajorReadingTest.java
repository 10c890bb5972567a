/*
 * Plays a major reading through the real views: menu, deck choice, opening, spread, pick, result
 * dialog and the collected-card toast, and checks that table phases must come in order and that
 * back returns to the menu. The shared GameState statics carry the mode and table state that each
 * step waits on; waitUntil and idle run the main looper until the state the next step needs is
 * reached. States 113, 121 and 125 mark the opened deck, the fanned spread and the shown result
 * button.
 */
package com.renteria.taro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import res.R;

@RunWith(RobolectricTestRunner.class)
public class MajorReadingTest {
	@Test
	public void majorReadingFromMenuToCollectedCard() {
		MainActivity main = AppDriver.start().get();
		GameState.majorButton.performClick();
		// Mode 100 is the major reading, with the deck bar shown.
		assertEquals(100, GameState.mode);
		assertEquals(View.VISIBLE, GameState.deckBar.getVisibility());

		main.findViewById(R.id.DECK2).performClick();
		AppDriver.waitUntil("the cards to open out", () -> GameState.state == 113);
		GameState.spreadButton.performClick();
		AppDriver.waitUntil("the fan", () -> GameState.state == 121);
		assertEquals(10, GameState.visibleCount);

		// Touching the fifth card's x position on the deck line picks it.
		AppDriver.touch(GameState.cardX[4]);
		AppDriver.waitUntil("the result button", () -> GameState.state == 125);
		assertEquals(View.VISIBLE, GameState.cardCollectLayout.getVisibility());

		GameState.resultButton.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		int card = GameState.pickedCards[0];
		int reversed = GameState.pickedReversed[0];
		String reading = ((TextView) dialog.findViewById(R.id.RESULT_TEXT)).getText().toString();
		// The reading text carries the card number and a reading index in 0-3 for an upright card
		// or 4-7 for a reversed one.
		assertTrue(reading, reading.matches("major " + card + " r[" + (reversed * 4) + "-" + (reversed * 4 + 3) + "] t2"));
		assertEquals(AssetTables.englishNames[card], ((TextView) dialog.findViewById(R.id.RESULTTITLE0)).getText().toString());

		// Closing the result collects the card and returns to mode 0; the toast only comes after
		// 350 ms of looper time.
		dialog.findViewById(R.id.RESULT_CLOSE).performClick();
		assertTrue(GameState.collected[card]);
		assertEquals(0, GameState.mode);
		AppDriver.idle(350);
		assertEquals(" \uc0c8 \uce74\ub4dc\uac00 \ud0c0\ub85c \ubc15\uc2a4\uc5d0 \ucd94\uac00\ub418\uc5c8\uc2b5\ub2c8\ub2e4. ",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage)).getText().toString());
	}

	@Test
	public void setPhaseRefusesATableStepOutOfItsOrder() {
		AppDriver.start();
		int state = GameState.state;
		// Each phase is asked for before the step it needs; all four are refused and the state
		// does not move.
		assertFalse("no shuffle before the cards are opened", GameState.setPhase(112));
		assertFalse("no spread before the gathering", GameState.setPhase(120));
		assertFalse("no pick before a spread", GameState.setPhase(121));
		assertFalse("no reveal before a flight", GameState.setPhase(123));
		assertEquals(state, GameState.state);
	}

	@Test
	public void backDuringTheReadingReturnsToTheMenu() {
		MainActivity main = AppDriver.start().get();
		GameState.majorButton.performClick();
		main.findViewById(R.id.DECK0).performClick();
		AppDriver.waitUntil("the cards to open out", () -> GameState.state == 113);

		// Back at the opened deck ends the reading and shows the top menu, without finishing the
		// activity.
		GameState.touchView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppDriver.idle(50);
		assertEquals(0, GameState.mode);
		assertEquals(View.VISIBLE, GameState.topMenu.getVisibility());
		assertEquals(View.INVISIBLE, GameState.majorCardsMenu.getVisibility());
		assertFalse(main.isFinishing());
	}
}
