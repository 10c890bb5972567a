/*
 * Drives the app under Robolectric through each reading mode: it presses a mode button, spreads
 * the deck, touches cards at the x positions GameState holds, and reads the result dialog. The
 * helpers wait on GameState.state and pickStep, which the app sets over time, so each step has to
 * settle before the next touch. Expected texts are rebuilt from the picked cards, the D.dat scores
 * and AssetTables. After closing a dialog, the tests check that the cards shown were marked
 * collected.
 */
package com.renteria.taro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import res.R;

@RunWith(RobolectricTestRunner.class)
public class ReadingsTest {
	/**
	 * Clicks spreadButton only once state reaches 113. It returns only at 121, the state that pick
	 * and the card touches wait for.
	 */
	static void spreadAndWait() {
		AppDriver.waitUntil("the cards to open out", () -> GameState.state == 113);
		GameState.spreadButton.performClick();
		AppDriver.waitUntil("the fan", () -> GameState.state == 121);
	}

	/**
	 * Touches wherever cardX[3] lies, then waits until pickStep equals nextStep with state back at
	 * 121, so two picks never overlap.
	 */
	static void pick(int nextStep) {
		AppDriver.touch(GameState.cardX[3]);
		AppDriver.waitUntil("pick step " + nextStep, () -> GameState.pickStep == nextStep && GameState.state == 121);
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * dialog has no such view.
	 */
	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void minorReadingDrawsARankOfTheSuitAndMajorCard0Or21() {
		MainActivity main = AppDriver.start().get();
		// SUIT1 is the suit that the checks below expect as s1, titled Pentacles.
		GameState.minorButton.performClick();
		main.findViewById(R.id.SUIT1).performClick();
		spreadAndWait();
		pick(2);
		// After the first pick, two cards sit one card width either side of deckX, within half a
		// pixel: deckX 300 and width 80 put them at 220 and 380.
		assertEquals(2, GameState.visibleCount);
		assertEquals(GameState.deckX - GameState.cardWidth, GameState.cardX[0], 0.5f);
		assertEquals(GameState.deckX + GameState.cardWidth, GameState.cardX[1], 0.5f);
		AppDriver.touch(GameState.deckX);
		// Gives the app time to handle the touch, so the state check that follows means something.
		AppDriver.idle(100);
		assertEquals("a touch between the two cards picks none", 121, GameState.state);

		AppDriver.touch(GameState.cardX[1]);
		AppDriver.waitUntil("the result button", () -> GameState.state == 125);
		int minor = GameState.pickedCards[0];
		int major = GameState.pickedCards[1];
		// Cards 36 to 45 are the ranks of this suit, so the rank is minor minus 36 (39 gives k3).
		// The major card must be 0 or 21, shown as v0 or v1.
		assertTrue(minor >= 36 && minor < 46);
		assertTrue(major == 0 || major == 21);

		GameState.resultButton.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("minor s1 k" + (minor - 36) + " v" + (major == 0 ? 0 : 1), text(dialog, R.id.RESULT_TEXT));
		assertTrue(text(dialog, R.id.RESULTTITLE0).endsWith(" of Pentacles"));
		assertEquals(AssetTables.englishNames[major], text(dialog, R.id.RESULTTITLE1));
		// A two-card reading hides the third result row.
		assertEquals(View.GONE, dialog.findViewById(R.id.RESULT_ROW2).getVisibility());
		dialog.findViewById(R.id.RESULT_CLOSE).performClick();
		assertTrue(GameState.collected[minor] && GameState.collected[major]);
	}

	@Test
	public void threeCardWishReadsFifteenLessTheScores() throws Exception {
		MainActivity main = AppDriver.start().get();
		GameState.threeCardButton.performClick();
		// The hint counter has to be showing in this mode before hintPlusButton is pressed.
		assertEquals(View.VISIBLE, GameState.hintCountText.getVisibility());
		GameState.hintPlusButton.performClick();
		spreadAndWait();
		pick(4);
		pick(5);
		// The third touch ends the picking, so the test waits for state 125 rather than another
		// pickStep.
		AppDriver.touch(GameState.cardX[3]);
		AppDriver.waitUntil("the result button", () -> GameState.state == 125);
		// Copied so that later changes to GameState.pickedCards cannot alter the values used
		// below.
		int[] cards = GameState.pickedCards.clone();
		assertTrue(cards[0] != cards[1] && cards[0] != cards[2] && cards[1] != cards[2]);

		// 156 bytes, two per card for 78 cards, indexed card*2 plus the reversed flag.
		byte[] scores = new byte[156];
		new DataInputStream(main.getAssets().open("D.dat")).readFully(scores);
		int reading = 15;
		// Each score counts from 5: scores 7, 5 and 2 give 15 - (2 + 0 - 3) = 16, the index into
		// threeCardReadings.
		for (int i = 0; i < 3; i++) reading -= scores[cards[i] * 2 + GameState.pickedReversed[i]] - 5;
		GameState.resultButton.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(AssetTables.threeCardReadings[reading], text(dialog, R.id.RESULT_TEXT));
		assertEquals("key " + cards[2], text(dialog, R.id.RESULTKEYWORD2));
		dialog.findViewById(R.id.RESULT_CLOSE).performClick();
		assertTrue(GameState.collected[cards[0]] && GameState.collected[cards[1]] && GameState.collected[cards[2]]);
	}

	@Test
	public void threeCardDrawsRerollARepeatedCard() {
		MainActivity main = AppDriver.start().get();
		GameState.threeCardButton.performClick();
		// Finds the first table position p whose three card values pass distinct().
		int p = 0;
		while (!distinct(card(p), card(p + 1), card(p + 2))) p++;
		GameState.pickedCards[0] = card(p);
		GameState.pickedCards[1] = card(p + 1);
		main.random.position = p;
		main.random.step = 1;
		GameState.pickStep = 5;
		GameState.state = 122;
		// With the earlier picks set to card(p) and card(p+1) and the random source at p with step
		// 1, entering 123 directly should yield card(p+2) as the third pick.
		main.changeState(123);
		AppDriver.idle(20);
		assertEquals(card(p + 2), GameState.pickedCards[2]);
	}

	/**
	 * Turns a table entry into a card index from 0 to 77: 123456 % 10000 = 3456, and 3456 % 78 =
	 * 24.
	 */
	static int card(int i) {
		return ShortTable.table[i] % 10000 % 78;
	}

	static boolean distinct(int a, int b, int c) {
		return a != b && b != c && a != c && a != 15 && a != 16 && b != 15 && b != 16 && c != 15 && c != 16;
	}

	@Test
	public void cardOfTheDayIsDrawnOnceAndReopened() {
		MainActivity main = AppDriver.start().get();
		GameState.dailyButton.performClick();
		spreadAndWait();
		AppDriver.touch(GameState.cardX[3]);
		AppDriver.waitUntil("the result button", () -> GameState.state == 125);
		int card = GameState.pickedCards[0];
		int reversed = GameState.pickedReversed[0];
		// The card of the day is drawn only from 0 to 21.
		assertTrue(card < 22);

		GameState.resultButton.performClick();
		// dailyCard packs the pick as reversed*100 + card, so reversed card 7 is stored as 107.
		assertEquals(reversed * 100 + card, GameState.dailyCard);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(AssetTables.englishNames[card], text(dialog, R.id.DAILY_TITLE));
		assertEquals("sum " + card + (reversed == 0 ? " up" : " rev"), text(dialog, R.id.DAILY_SUMMARY));
		assertEquals("\ud589\uc6b4\uc758 \uc0c9 : color " + card, text(dialog, R.id.DAILY_COLOR));
		// The text variant is reversed*4 plus the day of the month mod 4: on the 14th an upright
		// card gives r2 and a reversed one r6.
		assertEquals("daily " + card + " r" + (reversed * 4 + AdStateStore.dayOfMonth % 4), text(dialog, R.id.DAILY_TEXT));
		dialog.findViewById(R.id.RESULT_CLOSE).performClick();
		assertTrue(GameState.collected[card]);

		// A second press opens a new dialog with the same card and does not draw again, so
		// dailyCount stays 1 and state never returns to 111.
		GameState.dailyButton.performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotEquals(dialog, again);
		assertEquals(AssetTables.englishNames[card], text(again, R.id.DAILY_TITLE));
		assertEquals(1, GameState.dailyCount);
		assertEquals(103, GameState.mode);
		assertTrue(GameState.state != 111);
	}
}
