/*
 * Tests the card collection: what the collection screen and card dialog show, the once-per-card
 * and daily limits, and that the collection lasts across restarts while a new day clears the daily
 * values. collect puts each card number into slot 0 of the picked cards and calls collectCard(0),
 * so any card can be collected without playing a reading. Cards 0 to 21 are the major pack; each
 * later run of 14 is one minor pack, so card n from 22 on falls in pack 1 + (n - 22) / 14 at index
 * (n - 22) % 14.
 */
package com.renteria.taro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import res.R;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
	/**
	 * Returns the resource id the image's drawable was built from, which Robolectric's shadow
	 * records.
	 */
	static int imageOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void collect(MainActivity main, int... cards) {
		for (int i = 0; i < cards.length; i++) {
			GameState.pickedCards[0] = cards[i];
			main.collectCard(0);
		}
	}

	@Test
	public void collectionShowsTheCollectedCardsAndTheirMeanings() {
		MainActivity main = AppDriver.start().get();
		// Card 3 is major; card 30 is minor pack 1 (Cups) at index 30 - 22 = 8, shown as "9 of
		// Cups".
		collect(main, 3, 30);

		GameState.collectionButton.performClick();
		assertEquals(104, GameState.mode);
		assertEquals("Major : 1/22", GameState.packTypeText.getText().toString());
		assertEquals(R.drawable.major_card3, imageOf(GameState.majorCards[3]));
		assertEquals(R.drawable.locked_card, imageOf(GameState.majorCards[4]));

		// Choosing the Cups tab swaps the visible deck and moves the selected background and tab
		// images from index 0 to 1.
		main.findViewById(R.id.CUPSCARDS).performClick();
		assertEquals("Minor Cup : 1/14", GameState.packTypeText.getText().toString());
		assertEquals(View.VISIBLE, GameState.minorDeck.getVisibility());
		assertEquals(View.INVISIBLE, GameState.majorDeck.getVisibility());
		assertEquals(R.drawable.tab_selected, imageOf(GameState.tabBackgrounds[1]));
		assertEquals(R.drawable.tab_normal, imageOf(GameState.tabBackgrounds[0]));
		assertEquals(R.drawable.table1, imageOf(GameState.tabButtons[1]));
		assertEquals(R.drawable.table0_alt, imageOf(GameState.tabButtons[0]));
		assertEquals(R.drawable.suit0_card8, imageOf(GameState.minorCards[8]));

		GameState.minorCards[8].performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.findViewById(R.id.CARD_DIALOG_ROOT);
		assertEquals("9 of Cups", text(root, R.id.CARD_DIALOG_TITLE));
		assertEquals("(\ub098\uc778 \ucef5)", text(root, R.id.CARD_DIALOG_SUBTITLE));
		// The dialog texts carry the card number, 30, and the upright or reversed detail index.
		assertEquals("detail 30 up 3", text(root, R.id.CARD_DETAIL3));
		assertEquals("key 30", text(root, R.id.CARD_DIALOG_KEYWORD));
		// Flipping switches the subtitle, detail texts and image to the reversed card.
		root.findViewById(R.id.CARD_DIALOG_FLIP).performClick();
		assertEquals("(\ub098\uc778 \ucef5 : \uc5ed)", text(root, R.id.CARD_DIALOG_SUBTITLE));
		assertEquals("detail 30 rev 5", text(root, R.id.CARD_DETAIL5));
		assertEquals(R.drawable.suit0_card8_alt, imageOf((ImageView) root.findViewById(R.id.CARD_IMAGE)));
		root.findViewById(R.id.CARD_DIALOG_CLOSE).performClick();
		assertFalse(dialog.isShowing());

		// Minor card 0 (card 22) is not collected, so no new dialog opens and a toast is shown
		// instead.
		GameState.minorCards[0].performClick();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals(" \uc544\uc9c1 \ubaa8\uc73c\uc9c0 \ubabb\ud55c \uce74\ub4dc\uc785\ub2c8\ub2e4. ",
				text(ShadowToast.getLatestToast().getView(), R.id.toastMessage));

		GameState.deckHelpButton.performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.HELP_TEXT) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.HELP_CLOSE).performClick();

		// The back key on the table view leaves the collection: mode 0, pack menu hidden and the
		// major deck shown again.
		GameState.touchView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(0, GameState.mode);
		assertEquals(View.INVISIBLE, GameState.cardPackMenu.getVisibility());
		assertEquals(View.VISIBLE, GameState.majorDeck.getVisibility());
		assertEquals(View.INVISIBLE, GameState.minorDeck.getVisibility());
	}

	@Test
	public void aCardCountsOnceAndNoMoreThanTheDailyLimitAreAdded() {
		MainActivity main = AppDriver.start().get();
		// Collecting card 40 twice counts once: 40 is minor pack 1 + 18 / 14 = 2, and its pack,
		// log and daily counts are each 1.
		collect(main, 40, 40);
		assertEquals(1, GameState.collectedPerPack[2]);
		assertEquals(1, GameState.collectedLogCount);
		assertEquals(1, GameState.todayCollected);

		// Card 40 plus cards 0 to 3 make five collections and fill the daily limit, so card 4 is
		// turned away and the major pack holds 4.
		collect(main, 0, 1, 2, 3, 4);
		assertEquals(GameState.maxDailyCollect, GameState.todayCollected);
		assertTrue(GameState.collected[3]);
		assertFalse(GameState.collected[4]);
		assertEquals(4, GameState.collectedPerPack[0]);
	}

	@Test
	public void theCollectionSurvivesARestartAndANewDayResetsTheDailyValues() {
		ActivityController<MainActivity> first = AppDriver.start();
		collect(first.get(), 5, 77);
		GameState.dailyCard = 105;
		// Pausing and stopping saves the collection, so the next start reads back cards 5 (major
		// pack) and 77 (minor pack 1 + 55 / 14 = 4).
		first.pause().stop();

		ActivityController<MainActivity> second = AppDriver.start();
		assertTrue(GameState.collected[5] && GameState.collected[77]);
		assertEquals(1, GameState.collectedPerPack[0]);
		assertEquals(1, GameState.collectedPerPack[4]);
		assertEquals(105, GameState.dailyCard);
		assertEquals(2, GameState.todayCollected);

		// An old play date marks the saved day as past: after the next start the daily card is -1
		// and the daily count 0, while all three cards stay collected.
		GameState.lastPlayDate = 20000101;
		collect(second.get(), 6);
		second.pause().stop();
		AppDriver.start();
		assertTrue(GameState.collected[6]);
		assertEquals(3, GameState.collectedLogCount);
		assertEquals(-1, GameState.dailyCard);
		assertEquals(0, GameState.todayCollected);
	}
}
