/*
 * Runs the main screen of a tarot app: a menu (mode 0), readings of one, two or three cards (modes
 * 100 to 102), a daily card (103) and a collection browser (104), sharing state through static
 * GameState fields. onClick picks a mode through setMode and starts a reading by sending state 111
 * through changeState to the Handler built in createHandler. handleStateChange starts worker
 * threads that move the cards, post redraw message 10 and send the next state. In state 121
 * onTouch picks a card, which flies (122), flips into its slot (123) and advances the pick (124).
 * Collected cards and other user data are saved to User.dat on pause.
 */
package com.renteria.taro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import res.R;
import res.Rotate3dAnimation;

public class MainActivity extends Activity implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener {
	/**
	 * Root layout of the main screen, looked up in onCreate.
	 */
	static FrameLayout frameLayout;
	/**
	 * Set to the current instance in onCreate and onResume; the dialogs and onDestroy use it as
	 * their Context.
	 */
	public static Context appContext;
	public static Activity currentActivity;
	/**
	 * Becomes true at the end of onCreate; onResume starts the sparkle thread only once it is set.
	 */
	static boolean initialized;
	/**
	 * One dialog slot shared by the card, help, result and daily dialogs; each show method
	 * replaces it, and the close handlers dismiss whatever it holds at that moment.
	 */
	static Dialog cardDialog;
	static LayoutInflater inflater;
	/**
	 * Content view of the latest dialog; fillCardDialog and fillResultRow look their views up in
	 * it, so the dialog must be inflated before they run.
	 */
	static View dialogView;
	/**
	 * When set, handleBack swallows the next Back press and clears the flag.
	 */
	static boolean consumeNextBack;
	/**
	 * Copy of GameState.touchedCard taken when a state message is handled, because state 122
	 * resets touchedCard to -1 while the copy is still needed.
	 */
	static int lastTouchedCard;
	public static long pauseTime;
	static long startTime;
	/**
	 * Sleep per animation frame in milliseconds for the worker threads; 17 ms gives about 59
	 * frames per second.
	 */
	static int frameDelay = 17;
	public static int menuVisitCount;
	public static boolean dialogShowing;
	public static boolean paused;
	/**
	 * Day value from GameState.getTodayDate, recorded in onPostCreate and onPause; onResume
	 * compares it with today to detect a new day.
	 */
	static int lastActiveDate;
	/**
	 * Set in onResume and cleared in onPause and onDestroy; the settle and sparkle threads loop
	 * only while it is true.
	 */
	public static boolean running;
	/**
	 * Lets onPause finish SplashActivity.activity once after onPostCreate.
	 */
	static boolean splashFinished;
	/**
	 * Set by collectCard when a card is newly collected; showNewCardNotice clears it after
	 * scheduling the notice.
	 */
	static boolean pendingNewCard;

	/**
	 * Holds the drawable set most recently by the view methods; showResultDialog relies on it
	 * carrying the mode's image from its switch to the image view.
	 */
	BitmapDrawable currentDrawable;
	/**
	 * Card and orientation shown in the card dialog, kept so its flip button can redraw the other
	 * orientation.
	 */
	int detailCard;
	int detailReversed;
	/**
	 * These four flags make the bind methods look up views and attach listeners once per activity
	 * instance; onCreate clears them.
	 */
	boolean mainButtonsReady;
	boolean topBarReady;
	boolean bottomBarReady;
	boolean cardButtonsReady;
	/**
	 * Point the deck gathers at, set by placeDeckAtCenter and used as the centre by the opening,
	 * shuffle and gathering threads.
	 */
	int gatherX;
	int gatherY;
	/**
	 * Source of the card draws and of the random offsets in the animations; onCreate seeds it.
	 */
	SeededShortGenerator random = new SeededShortGenerator();
	LinearLayout[] resultRows = new LinearLayout[3];
	/**
	 * Slot views by slot number: 0 is the single slot, 1 and 2 the pair, 3 to 5 the three-card
	 * row; bindSideViews and showSlotCard index it with that number.
	 */
	int[] spreadSlotIds = {R.id.PICK0, R.id.PICK1, R.id.PICK2, R.id.PICK3, R.id.PICK4, R.id.PICK5};
	/**
	 * Set by both the opening and the shuffle thread; while true the GATHER button is ignored.
	 */
	boolean shuffleRunning = false;
	/**
	 * Durations in milliseconds; the float ones also serve as divisors when the threads compute
	 * progress.
	 */
	final float openDurationMs;
	final int shuffleDurationMs;
	/**
	 * While true the SPREAD button is ignored.
	 */
	boolean gatheringRunning;
	final float gatherDurationMs;
	boolean cardFlying;
	/**
	 * Kept so startCardSettleThread can skip starting a second thread while this one is alive.
	 */
	Thread settleThread;
	final float flyDurationMs;
	View popupView;
	PopupWindow popupWindow;
	AnimationSet showAnimation;
	AnimationSet hideAnimation;
	AlphaAnimation fadeAnimation;
	ScaleAnimation scaleAnimation;
	/**
	 * Latest half-flip animation; state 120 cancels and resets it.
	 */
	Rotate3dAnimation flipAnimation;
	final int flipDurationMs;
	/**
	 * Indexed by suit minus 1, in the order of the minor card blocks of 14 that start at card 22.
	 */
	String[] suitNames;
	String[] suitNamesKorean;
	/**
	 * Indexed by a minor card's rank position 0 to 13 within its suit.
	 */
	String[] rankNames;
	String[] rankNamesKorean;
	/**
	 * One view id per result row 0 to 2; descriptionIds holds six detail ids per row.
	 */
	final int[] titleIds;
	final int[] subtitleIds;
	final int[] imageIds;
	final int[][] descriptionIds;
	final int[] keywordIds;
	/**
	 * Indexed by the suit number of selectSuit, 0 for the major cards, to label the collection
	 * count.
	 */
	String[] packNames;

	public MainActivity() {
		openDurationMs = 500.0F;
		shuffleDurationMs = 1000;
		gatheringRunning = false;
		gatherDurationMs = 500.0F;
		cardFlying = false;
		flyDurationMs = 400.0F;
		popupView = null;
		popupWindow = null;
		showAnimation = new AnimationSet(true);
		hideAnimation = new AnimationSet(true);
		fadeAnimation = null;
		scaleAnimation = null;
		flipAnimation = null;
		flipDurationMs = 300;
		suitNames = new String[]{"Cups", "Pentacles", "Swords", "Wands"};
		suitNamesKorean = new String[]{"\ucef5", "\ud39c\ud0c0\ud074", "\uc18c\ub4dc", "\uc644\uc988"};
		rankNames = new String[]{"Ace", "2", "3", "4", "5", "6", "7", "8", "9", "10", "Page", "Knight", "Queen", "King"};
		rankNamesKorean = new String[]{"\uc5d0\uc774\uc2a4", "\ud22c", "\uc4f0\ub9ac", "\ud3ec", "\ud30c\uc774\ube0c", "\uc2dd\uc2a4",
				"\uc138\ube10", "\uc5d0\uc774\ud2b8", "\ub098\uc778", "\ud150", "\ud398\uc774\uc9c0",
				"\ub098\uc774\ud2b8", "\ud038", "\ud0b9"};
		titleIds = new int[]{R.id.RESULTTITLE0, R.id.RESULTTITLE1, R.id.RESULTTITLE2};
		subtitleIds = new int[]{R.id.RESULTSUBTITLE0, R.id.RESULTSUBTITLE1, R.id.RESULTSUBTITLE2};
		imageIds = new int[]{R.id.PICKTHREE0SLOTCARDS, R.id.PICKTHREE1SLOTCARDS, R.id.PICKTHREE2SLOTCARDS};
		descriptionIds = new int[][]{
				{R.id.RESULTDETAIL0, R.id.RESULTDETAIL1, R.id.RESULTDETAIL2, R.id.RESULTDETAIL3, R.id.RESULTDETAIL4, R.id.RESULTDETAIL5},
				{R.id.RESULTDETAIL10, R.id.RESULTDETAIL11, R.id.RESULTDETAIL12, R.id.RESULTDETAIL13, R.id.RESULTDETAIL14, R.id.RESULTDETAIL15},
				{R.id.RESULTDETAIL20, R.id.RESULTDETAIL21, R.id.RESULTDETAIL22, R.id.RESULTDETAIL23, R.id.RESULTDETAIL24, R.id.RESULTDETAIL25}};
		keywordIds = new int[]{R.id.RESULTKEYWORD0, R.id.RESULTKEYWORD1, R.id.RESULTKEYWORD2};
		packNames = new String[]{"Major", "Minor Cup", "Minor Pentacle", "Minor Sword", "Minor Wand"};
	}

	/**
	 * Closes a stream from loadUserData or saveUserData; a null argument returns at once and an
	 * IOException on close is swallowed, so a failed read or write does not throw from here.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * Static path to state 120: sends the same message 20 that changeState sends, so the handler
	 * lays out a new fan of cards; handler message 31 lands here.
	 */
	static void restartSpread() {
		Handler handler = GameState.handler;
		handler.sendMessage(handler.obtainMessage(20, 120, 0));
	}

	/**
	 * Shows the new-card toast 300 ms later when collectCard has flagged one. The flag is cleared
	 * at once, so a second call before the delay ends does not queue another notice. The new
	 * Handler is bound to the looper of the calling thread.
	 */
	static void showNewCardNotice() {
		if (pendingNewCard) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					GameState.noticeText.setText(" \uc0c8 \uce74\ub4dc\uac00 \ud0c0\ub85c \ubc15\uc2a4\uc5d0 \ucd94\uac00\ub418\uc5c8\uc2b5\ub2c8\ub2e4. ");
					GameState.showToast();
				}
			}, 300L);
			pendingNewCard = false;
		}
	}

	// Suit 0 is the major arcana (22 cards), suits 1-4 the minor suits (14 cards each, stored from index 22).
	void selectSuit(int suit) {
		GameState.selectedSuit = suit;
		GameState.selectedPage = 0;
		// Highlights the tab of the chosen suit: column 0 of ConstantTable.table is the selected
		// image and column 1 the normal one.
		for (int i = 0; i < 5; i++) {
			if (i == suit) {
				GameState.tabBackgrounds[i].setImageDrawable(currentDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.tab_selected));
				GameState.tabButtons[i].setImageDrawable(currentDrawable = (BitmapDrawable) getResources().getDrawable(ConstantTable.table[i][0]));
			} else {
				GameState.tabBackgrounds[i].setImageDrawable(currentDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.tab_normal));
				GameState.tabButtons[i].setImageDrawable(currentDrawable = (BitmapDrawable) getResources().getDrawable(ConstantTable.table[i][1]));
			}
		}
		if (suit != 0) {
			if (suit == 1 || suit == 2 || suit == 3 || suit == 4) {
				GameState.majorDeck.setVisibility(View.INVISIBLE);
				GameState.minorDeck.setVisibility(View.VISIBLE);
				GameState.majorLayout.setVisibility(View.INVISIBLE);
				// Minor card i of suit s is stored at (s - 1) * 14 + 22 + i, so suit 2, card 3 is
				// 39; uncollected cards show the locked image.
				for (int i = 0; i < 14; i++) {
					if (!GameState.collected[(suit - 1) * 14 + 22 + i]) {
						currentDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.locked_card);
					} else {
						currentDrawable = (BitmapDrawable) getResources().getDrawable(AssetTables.cardImage(suit, i, 0));
					}
					GameState.minorCards[i].setImageDrawable(currentDrawable);
				}
				// Shows for example "Minor Cup : 5/14", reading collectedPerPack with the same
				// suit number.
				GameState.packTypeText.setText(packNames[suit] + " : " + GameState.collectedPerPack[suit] + "/14");
			}
		} else {
			GameState.majorDeck.setVisibility(View.VISIBLE);
			GameState.minorDeck.setVisibility(View.INVISIBLE);
			GameState.majorLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < 22; i++) {
				if (!GameState.collected[i]) {
					currentDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.locked_card);
				} else {
					currentDrawable = (BitmapDrawable) getResources().getDrawable(AssetTables.cardImage(suit, i, 0));
				}
				GameState.majorCards[i].setImageDrawable(currentDrawable);
			}
			GameState.packTypeText.setText(packNames[suit] + " : " + GameState.collectedPerPack[0] + "/22");
		}
	}

	/**
	 * Looks up the collection screen's tabs, deck layouts, 22 major and 14 minor card buttons into
	 * GameState and makes this activity their click listener. cardButtonsReady makes repeat calls
	 * return at once.
	 */
	void bindCardViews() {
		if (true == cardButtonsReady) {
			return;
		}
		GameState.tabButtons[0] = (ImageButton) findViewById(R.id.MAJORCARDS);
		GameState.tabButtons[0].setOnClickListener(this);
		GameState.tabButtons[1] = (ImageButton) findViewById(R.id.CUPSCARDS);
		GameState.tabButtons[1].setOnClickListener(this);
		GameState.tabButtons[2] = (ImageButton) findViewById(R.id.PENTACLESCARDS);
		GameState.tabButtons[2].setOnClickListener(this);
		GameState.tabButtons[3] = (ImageButton) findViewById(R.id.SWORDSCARDS);
		GameState.tabButtons[3].setOnClickListener(this);
		GameState.tabButtons[4] = (ImageButton) findViewById(R.id.WANDSCARDS);
		GameState.tabButtons[4].setOnClickListener(this);
		GameState.tabBackgrounds[0] = (ImageButton) findViewById(R.id.MAJOR);
		GameState.tabBackgrounds[1] = (ImageButton) findViewById(R.id.CUPS);
		GameState.tabBackgrounds[2] = (ImageButton) findViewById(R.id.PENTACLES);
		GameState.tabBackgrounds[3] = (ImageButton) findViewById(R.id.SWORDS);
		GameState.tabBackgrounds[4] = (ImageButton) findViewById(R.id.WANDS);
		GameState.packTypeText = (TextView) findViewById(R.id.PACKTYPE);
		GameState.majorLayout = (RelativeLayout) findViewById(R.id.MAJORLAYOUT);
		GameState.deckHelpButton = (ImageButton) findViewById(R.id.DECKHELP);
		GameState.deckHelpButton.setOnClickListener(this);
		GameState.majorDeck = (LinearLayout) findViewById(R.id.MAJORDECK);
		GameState.minorDeck = (LinearLayout) findViewById(R.id.MINORDECK);
		GameState.majorCards[0] = (ImageButton) findViewById(R.id.MAJOR0);
		GameState.majorCards[1] = (ImageButton) findViewById(R.id.MAJOR1);
		GameState.majorCards[2] = (ImageButton) findViewById(R.id.MAJOR2);
		GameState.majorCards[3] = (ImageButton) findViewById(R.id.MAJOR3);
		GameState.majorCards[4] = (ImageButton) findViewById(R.id.MAJOR4);
		GameState.majorCards[5] = (ImageButton) findViewById(R.id.MAJOR5);
		GameState.majorCards[6] = (ImageButton) findViewById(R.id.MAJOR6);
		GameState.majorCards[7] = (ImageButton) findViewById(R.id.MAJOR7);
		GameState.majorCards[8] = (ImageButton) findViewById(R.id.MAJOR8);
		GameState.majorCards[9] = (ImageButton) findViewById(R.id.MAJOR9);
		GameState.majorCards[10] = (ImageButton) findViewById(R.id.MAJOR10);
		GameState.majorCards[11] = (ImageButton) findViewById(R.id.MAJOR11);
		GameState.majorCards[12] = (ImageButton) findViewById(R.id.MAJOR12);
		GameState.majorCards[13] = (ImageButton) findViewById(R.id.MAJOR13);
		GameState.majorCards[14] = (ImageButton) findViewById(R.id.MAJOR14);
		GameState.majorCards[15] = (ImageButton) findViewById(R.id.MAJOR15);
		GameState.majorCards[16] = (ImageButton) findViewById(R.id.MAJOR16);
		GameState.majorCards[17] = (ImageButton) findViewById(R.id.MAJOR17);
		GameState.majorCards[18] = (ImageButton) findViewById(R.id.MAJOR18);
		GameState.majorCards[19] = (ImageButton) findViewById(R.id.MAJOR19);
		GameState.majorCards[20] = (ImageButton) findViewById(R.id.MAJOR20);
		GameState.majorCards[21] = (ImageButton) findViewById(R.id.MAJOR21);
		for (int inx = 0; inx < 22; ++inx) GameState.majorCards[inx].setOnClickListener(this);
		GameState.minorCards[0] = (ImageButton) findViewById(R.id.MINOR0);
		GameState.minorCards[1] = (ImageButton) findViewById(R.id.MINOR1);
		GameState.minorCards[2] = (ImageButton) findViewById(R.id.MINOR2);
		GameState.minorCards[3] = (ImageButton) findViewById(R.id.MINOR3);
		GameState.minorCards[4] = (ImageButton) findViewById(R.id.MINOR4);
		GameState.minorCards[5] = (ImageButton) findViewById(R.id.MINOR5);
		GameState.minorCards[6] = (ImageButton) findViewById(R.id.MINOR6);
		GameState.minorCards[7] = (ImageButton) findViewById(R.id.MINOR7);
		GameState.minorCards[8] = (ImageButton) findViewById(R.id.MINOR8);
		GameState.minorCards[9] = (ImageButton) findViewById(R.id.MINOR9);
		GameState.minorCards[10] = (ImageButton) findViewById(R.id.MINOR10);
		GameState.minorCards[11] = (ImageButton) findViewById(R.id.MINOR11);
		GameState.minorCards[12] = (ImageButton) findViewById(R.id.MINOR12);
		GameState.minorCards[13] = (ImageButton) findViewById(R.id.MINOR13);
		for (int inx = 0; inx < 14; ++inx) GameState.minorCards[inx].setOnClickListener(this);
		cardButtonsReady = true;
	}

	/**
	 * Builds the Handler that state messages go through; made without a Looper argument, it runs
	 * on the thread that calls this, the main thread via onCreate. Message 10 redraws, 20 records
	 * the new state and runs handleStateChange, 30 and 31 lead to AdManager.showFullAdOrEnd or a
	 * new spread, 20000 shows the update dialog and 40000 finishes the activity.
	 */
	void createHandler() {
		GameState.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 10:
						GameState.gameView.invalidate();
						break;
					case 20:
						// Copied before setPhase so the touched card survives the resets done by
						// the new state.
						MainActivity.lastTouchedCard = GameState.touchedCard;
						GameState.setPhase(msg.arg1);
						handleStateChange(msg.arg1);
						break;
					case 20000:
						GameState.showUpdateDialog();
						break;
					case 40000:
						Log.d("testLog", "--------------------------- m msgFinish");
						Log.d("testLog", "--------------------------- m Finish");
						MainActivity.this.finish();
						break;
					case 30:
						// Hands the step after gathering to AdManager on the UI thread.
						MainActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AdManager.showFullAdOrEnd();
							}
						});
						break;
					case 31:
						MainActivity.restartSpread();
						break;
					default:
						break;
				}
			}

			// Starts the work of each state; the threads it starts send the next state themselves,
			// so 111 or 112 end in 113, 114 ends in message 30, 120 leads to 121, 122 to 123 and
			// 124 back to 121 or on to 125. Unlisted states do nothing here.
			private void handleStateChange(int newState) {
				switch (newState) {
					case 111:
						// placeDeckAtCenter must run first, because the opening thread reads
						// gatherX and gatherY as its start point.
						MainActivity.this.placeDeckAtCenter();
						MainActivity.this.startOpening();
						break;
					case 112:
						MainActivity.this.startShuffle();
						break;
					case 114:
						MainActivity.this.startGathering();
						break;
					case 120: {
						// Every mode listed uses a ten-card fan here.
						switch (GameState.mode) {
							case 100:
							case 102:
							case 103:
								GameState.cardCount = 10;
								break;
							case 101:
								GameState.cardCount = 10;
								break;
							default:
								break;
						}
						// Angle between fanned cards in degrees: 36 over 9 gaps gives 4, so in
						// startCardFly card 0 starts at -18 and card 9 at +18.
						GameState.spreadAngleStep = 36.0F / (GameState.cardCount - 1);
						MainActivity.this.startSpread();
						// Stops a flip left over from the previous reading so it no longer runs on
						// its slot.
						Animation animation = MainActivity.this.flipAnimation;
						if (animation != null) {
							animation.cancel();
							MainActivity.this.flipAnimation.reset();
						}
						break;
					}
					case 121: {
						// No card is lifted on entry; the settle thread lowers cards that are
						// still raised back to the deck line.
						GameState.touchedCard = -1;
						MainActivity.this.startCardSettleThread();
						// Resets slot 0 to the empty image, without a flip, on each entry to 121.
						MainActivity.this.showSlotCard(0, AssetTables.emptySlot, AssetTables.emptySlot, false);
						break;
					}
					case 122: {
						GameState.logDebug("Result", "state CardFly " + MainActivity.lastTouchedCard);
						// Uses the copy taken at message time. A card outside 0 to cardCount - 1,
						// such as -1 from a miss, sends the state straight back to 121.
						int card = MainActivity.lastTouchedCard;
						if (card >= 0 && card < GameState.cardCount) {
							// Marks the card as used so the hit test and the settle thread skip
							// it.
							GameState.cardAvailable[card] = false;
							MainActivity.this.startCardFly(card, GameState.pickStep);
						} else {
							MainActivity.this.changeState(121);
						}
						GameState.touchedCard = -1;
						break;
					}
					case 123:
						GameState.flyProgress = 100.0F;
						revealPickedCard();
						break;
					case 124: {
						// Advances the picking: step 1 becomes step 2 with two cards, steps 3 and
						// 4 go on to the next pick with the fan restored, and steps 0, 2 and 5 end
						// the picking in state 125.
						int step = GameState.pickStep;
						if (step == 1) {
							GameState.pickStep = step + 1;
							// Step 2 lays out two flat cards, one card width to each side of deckX
							// on the deck line.
							GameState.cardCount = 2;
							GameState.visibleCount = 2;
							GameState.spreadAngleStep = 0.0F;
							GameState.touchedCard = -1;
							GameState.cardAvailable[1] = true;
							GameState.cardAvailable[0] = true;
							GameState.cardX[0] = GameState.deckX - GameState.cardWidth;
							GameState.cardX[1] = GameState.deckX + GameState.cardWidth;
							GameState.cardY[0] = GameState.cardY[1] = GameState.deckY;
							MainActivity.this.changeState(121);
						} else if (step == 3 || step == 4) {
							GameState.pickStep = step + 1;
							GameState.touchedCard = -1;
							// Puts the fan back on the deck line; this also marks cards picked in
							// earlier steps as available again.
							for (int i = 0; i < GameState.cardCount; i++) {
								GameState.cardAvailable[i] = true;
								GameState.cardY[i] = GameState.deckY;
							}
							MainActivity.this.changeState(121);
						} else if (step == 0 || step == 2 || step == 5) {
							MainActivity.this.changeState(125);
						}
						break;
					}
					default:
						break;
				}
			}

			// Draws the card for the current pick step and starts its flip into the matching slot.
			private void revealPickedCard() {
				// Each step writes its card into pickedCards and pickedReversed at the index the
				// result dialog reads, then flips the slot whose number equals the step.
				switch (GameState.pickStep) {
					case 0:
						GameState.pickedCards[0] = MainActivity.this.randomMajorCard();
						GameState.pickedReversed[0] = MainActivity.this.randomReversed();
						MainActivity.this.showSlotCard(0, AssetTables.cardBack, AssetTables.pickedCardImage(0), true);
						break;
					case 1:
						// A minor card of rank 0 to 9 in the suit after selectedTopic, always
						// upright: topic 2 and a remainder of 7 give 7 + 28 + 22 = 57, rank 7 of
						// suit 3.
						GameState.pickedCards[0] = MainActivity.this.random.nextShort() % 10
								+ GameState.selectedTopic * 14 + 22;
						GameState.pickedReversed[0] = 0;
						MainActivity.this.showSlotCard(1, AssetTables.cardBack, AssetTables.pickedCardImage(0), true);
						break;
					case 2:
						// (nextShort() % 2) * 21 picks major card 0 or 21; showResultDialog turns
						// this into reading variant 0 or 1.
						GameState.pickedCards[1] = MainActivity.this.random.nextShort() % 2 * 21;
						GameState.pickedReversed[1] = 0;
						MainActivity.this.showSlotCard(2, AssetTables.cardBack, AssetTables.pickedCardImage(1), true);
						break;
					case 3:
						GameState.pickedCards[0] = MainActivity.this.randomCard();
						GameState.pickedReversed[0] = MainActivity.this.randomReversed();
						MainActivity.this.showSlotCard(3, AssetTables.cardBack, AssetTables.pickedCardImage(0), true);
						break;
					case 4: {
						GameState.pickedCards[1] = MainActivity.this.randomCard();
						int[] picked = GameState.pickedCards;
						// Draws again until the second card differs from the first.
						while (picked[0] == picked[1]) {
							picked[1] = MainActivity.this.randomCard();
						}
						GameState.pickedReversed[1] = MainActivity.this.randomReversed();
						MainActivity.this.showSlotCard(4, AssetTables.cardBack, AssetTables.pickedCardImage(1), true);
						break;
					}
					case 5: {
						GameState.pickedCards[2] = MainActivity.this.randomCard();
						int[] picked = GameState.pickedCards;
						// Draws again until the third card differs from both earlier ones.
						while (picked[0] == picked[2] || picked[1] == picked[2]) {
							picked[2] = MainActivity.this.randomCard();
						}
						GameState.pickedReversed[2] = MainActivity.this.randomReversed();
						MainActivity.this.showSlotCard(5, AssetTables.cardBack, AssetTables.pickedCardImage(2), true);
						break;
					}
					default:
						break;
				}
			}
		};
	}

	/**
	 * Finds the four menu panels into GameState and hides them. It has no ready flag, so each call
	 * looks them up again.
	 */
	void bindTopViews() {
		GameState.cardPackMenu = findViewById(R.id.MENUCARDPACK);
		GameState.cardPackMenu.setVisibility(View.INVISIBLE);
		GameState.majorCardsMenu = findViewById(R.id.MENUMAJOR0CARDS21);
		GameState.majorCardsMenu.setVisibility(View.INVISIBLE);
		GameState.sideMenu = findViewById(R.id.MENUSIDE);
		GameState.sideMenu.setVisibility(View.INVISIBLE);
		GameState.topMenu = findViewById(R.id.MENUTOP);
		GameState.topMenu.setVisibility(View.INVISIBLE);
	}

	/**
	 * Wires the five main-menu buttons to onClick, where CHEAT starts mode 100, TEST 101,
	 * LUCKYCARD 102, EVENT 103 and OPTION 104; mainButtonsReady makes repeat calls return at once.
	 */
	void bindMenuButtons() {
		if (true == mainButtonsReady) {
			return;
		}
		GameState.majorButton = (ImageButton) findViewById(R.id.CHEAT);
		GameState.majorButton.setOnClickListener(this);
		GameState.minorButton = (ImageButton) findViewById(R.id.TEST);
		GameState.minorButton.setOnClickListener(this);
		GameState.threeCardButton = (ImageButton) findViewById(R.id.LUCKYCARD);
		GameState.threeCardButton.setOnClickListener(this);
		GameState.dailyButton = (ImageButton) findViewById(R.id.EVENT);
		GameState.dailyButton.setOnClickListener(this);
		GameState.collectionButton = (ImageButton) findViewById(R.id.OPTION);
		GameState.collectionButton.setOnClickListener(this);
		mainButtonsReady = true;
	}

	/**
	 * Binds the views the new mode needs before switching: the menu for 0, the collection for 104
	 * and the reading views for any other mode. GameState.setState then records the mode and
	 * message 10 asks for a redraw.
	 */
	void setMode(int mode) {
		if (mode != 0) {
			if (mode != 104) {
				bindDetailViews();
				bindSideViews();
			} else {
				bindCardViews();
			}
		} else {
			bindMenuButtons();
		}
		GameState.setState(mode);
		GameState.postMessage(10);
	}

	/**
	 * Caches the slot and table views that cacheCardPositions measures and the sparkle thread
	 * reads, and hides the result panel. The single slot and the centre of the three-card row are
	 * both REVEALSLOT0, so they share one rectangle.
	 */
	void bindResultViews() {
		GameState.resultPanel = findViewById(R.id.RESULTVIEWS);
		GameState.resultPanel.setVisibility(View.INVISIBLE);
		GameState.slotSingle = (ImageView) findViewById(R.id.REVEALSLOT0);
		GameState.slotPairLeft = (ImageView) findViewById(R.id.REVEALSLOT1);
		GameState.slotPairRight = (ImageView) findViewById(R.id.REVEALSLOT2);
		GameState.slotTripleLeft = (ImageView) findViewById(R.id.REVEALSLOT3);
		GameState.slotTripleCenter = (ImageView) findViewById(R.id.REVEALSLOT0);
		GameState.slotTripleRight = (ImageView) findViewById(R.id.REVEALSLOT4);
		GameState.tableLayout = (RelativeLayout) findViewById(R.id.RESULTTHREE);
		GameState.pickThreeText0 = (TextView) findViewById(R.id.PICKTHREE0SLOT);
		GameState.pickThreeText1 = (TextView) findViewById(R.id.PICKTHREE1SLOT);
		GameState.pickThreeText2 = (TextView) findViewById(R.id.PICKTHREE2SLOT);
		GameState.singleSlotText = (TextView) findViewById(R.id.SINGLESLOTTEXT);
		GameState.singleSlotCards = (ImageView) findViewById(R.id.SINGLESLOTCARDS);
	}

	/**
	 * Fills result row 0, 1 or 2 of dialogView with one card's names, image and texts. Cards below
	 * 22 are major; the rest split into suit and rank: card 57 gives minor 35, suit 35 / 14 + 1 =
	 * 3 and rank 35 % 14 = 7, titled from rankNames[7] and suitNames[2]. The six detail lines come
	 * from AssetTables.cardDetails[card][reversed].
	 */
	void fillResultRow(int row, int card, int reversed) {
		int index;
		int suit;
		if (22 > card) {
			index = card;
			suit = 0;
		} else {
			int minor = card - 22;
			suit = minor / 14 + 1;
			index = minor % 14;
		}
		TextView title = (TextView) dialogView.findViewById(titleIds[row]);
		TextView subtitle = (TextView) dialogView.findViewById(subtitleIds[row]);
		ImageView image = (ImageView) dialogView.findViewById(imageIds[row]);
		if (suit != 0) {
			if (suit == 1 || suit == 2 || suit == 3 || suit == 4) {
				int suitIndex = suit - 1;
				title.setText(rankNames[index] + " of " + suitNames[suitIndex]);
				if (reversed == 0) {
					subtitle.setText("(" + rankNamesKorean[index] + " " + suitNamesKorean[suitIndex] + ")");
				} else {
					subtitle.setText("(" + rankNamesKorean[index] + " " + suitNamesKorean[suitIndex] + " : \uc5ed)");
				}
			}
		} else {
			title.setText(AssetTables.englishNames[index]);
			if (reversed == 0) {
				subtitle.setText("( " + AssetTables.koreanNames[index] + " )");
			} else {
				subtitle.setText("( " + AssetTables.koreanNames[index] + " : \uc5ed )");
			}
		}
		image.setImageDrawable(currentDrawable = (BitmapDrawable) getResources().getDrawable(AssetTables.cardImage(suit, index, reversed)));
		// Text sizes scale with screenWidth over screenDensity; only the multipliers set title,
		// subtitle and detail sizes apart.
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameState.screenWidth * 11 / GameState.screenDensity);
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameState.screenWidth * 9 / GameState.screenDensity);
		float detailSize = GameState.screenWidth * 7 / GameState.screenDensity;
		TextView detail0 = (TextView) dialogView.findViewById(descriptionIds[row][0]);
		detail0.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailSize);
		detail0.setText(AssetTables.cardDetails[card][reversed][0]);
		TextView detail1 = (TextView) dialogView.findViewById(descriptionIds[row][1]);
		detail1.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailSize);
		detail1.setText(AssetTables.cardDetails[card][reversed][1]);
		TextView detail2 = (TextView) dialogView.findViewById(descriptionIds[row][2]);
		detail2.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailSize);
		detail2.setText(AssetTables.cardDetails[card][reversed][2]);
		TextView detail3 = (TextView) dialogView.findViewById(descriptionIds[row][3]);
		detail3.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailSize);
		detail3.setText(AssetTables.cardDetails[card][reversed][3]);
		TextView detail4 = (TextView) dialogView.findViewById(descriptionIds[row][4]);
		detail4.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailSize);
		detail4.setText(AssetTables.cardDetails[card][reversed][4]);
		TextView detail5 = (TextView) dialogView.findViewById(descriptionIds[row][5]);
		detail5.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailSize);
		detail5.setText(AssetTables.cardDetails[card][reversed][5]);
		float keywordSize = GameState.screenWidth * 7 / GameState.screenDensity;
		TextView keyword = (TextView) dialogView.findViewById(keywordIds[row]);
		keyword.setTextSize(TypedValue.COMPLEX_UNIT_SP, keywordSize);
		keyword.setText(AssetTables.keywords[card]);
	}

	/**
	 * Looks up the reading screen's title, description, topic buttons and hint bar, sizing their
	 * text to the screen, once per instance. DECK0 to DECK5, SUIT0 to SUIT3 and HINTPLUS all lead
	 * to topic selection in onClick.
	 */
	void bindDetailViews() {
		if (true == topBarReady) {
			return;
		}
		GameState.titleText = (TextView) findViewById(R.id.TITLE);
		float textSize = GameState.screenWidth * 7 / GameState.screenDensity;
		GameState.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		GameState.descriptionText = (TextView) findViewById(R.id.DESCRIPTION);
		textSize = GameState.screenWidth * 9 / GameState.screenDensity;
		GameState.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		GameState.deckBar = (LinearLayout) findViewById(R.id.SLIDEUPDECK);
		GameState.deckButton0 = (ImageButton) findViewById(R.id.DECK0);
		GameState.deckButton0.setOnClickListener(this);
		GameState.deckButton1 = (ImageButton) findViewById(R.id.DECK1);
		GameState.deckButton1.setOnClickListener(this);
		GameState.deckButton2 = (ImageButton) findViewById(R.id.DECK2);
		GameState.deckButton2.setOnClickListener(this);
		GameState.deckButton3 = (ImageButton) findViewById(R.id.DECK3);
		GameState.deckButton3.setOnClickListener(this);
		GameState.deckButton4 = (ImageButton) findViewById(R.id.DECK4);
		GameState.deckButton4.setOnClickListener(this);
		GameState.deckButton5 = (ImageButton) findViewById(R.id.DECK5);
		GameState.deckButton5.setOnClickListener(this);
		GameState.suitBar = (LinearLayout) findViewById(R.id.SLIDEUPSUIT);
		GameState.suitButton0 = (ImageButton) findViewById(R.id.SUIT0);
		GameState.suitButton0.setOnClickListener(this);
		GameState.suitButton1 = (ImageButton) findViewById(R.id.SUIT1);
		GameState.suitButton1.setOnClickListener(this);
		GameState.suitButton2 = (ImageButton) findViewById(R.id.SUIT2);
		GameState.suitButton2.setOnClickListener(this);
		GameState.suitButton3 = (ImageButton) findViewById(R.id.SUIT3);
		GameState.suitButton3.setOnClickListener(this);
		GameState.hintBar = (LinearLayout) findViewById(R.id.SLIDEUPHINT);
		GameState.hintPlusButton = (ImageButton) findViewById(R.id.HINTPLUS);
		GameState.hintPlusButton.setOnClickListener(this);
		GameState.resultButton = (ImageButton) findViewById(R.id.SHOW_RESULT);
		GameState.resultButton.setOnClickListener(this);
		GameState.hintCountText = (TextView) findViewById(R.id.HINTCOUNT);
		textSize = GameState.screenWidth * 8 / GameState.screenDensity;
		GameState.hintCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		topBarReady = true;
	}

	/**
	 * Queues the new state as message 20 with the state in arg1, so worker threads can request a
	 * change and the handler applies the changes on its own thread in the order sent.
	 */
	void changeState(int newState) {
		GameState.logDebug("State Change", "Main " + newState);
		Handler handler = GameState.handler;
		handler.sendMessage(handler.obtainMessage(20, newState, 0));
	}

	/**
	 * Looks up the cut and gather controls and the six slot views, once per instance, and hides
	 * the panels; the slot views become clickable so a revealed card can be opened.
	 */
	void bindSideViews() {
		if (true == bottomBarReady) {
			return;
		}
		GameState.cardCollectLayout = (LinearLayout) findViewById(R.id.CARDCOLLECT);
		GameState.cardCollectLayout.setVisibility(View.INVISIBLE);
		GameState.sideBar = (LinearLayout) findViewById(R.id.SLIDEUPSIDE);
		GameState.sideBar.setVisibility(View.INVISIBLE);
		GameState.cardCutLayout = (RelativeLayout) findViewById(R.id.CARDCUT);
		GameState.cardCutLayout.setVisibility(View.INVISIBLE);
		GameState.resultButton = (ImageButton) findViewById(R.id.SHOW_RESULT);
		GameState.resultButton.setOnClickListener(this);
		GameState.gatherButton = (ImageButton) findViewById(R.id.GATHER);
		GameState.gatherButton.setOnClickListener(this);
		GameState.spreadButton = (ImageButton) findViewById(R.id.SPREAD);
		GameState.spreadButton.setOnClickListener(this);
		GameState.cutLayout3 = (LinearLayout) findViewById(R.id.CUT3);
		GameState.cutLayout2 = (LinearLayout) findViewById(R.id.CUT2);
		GameState.cutLayout1 = (LinearLayout) findViewById(R.id.CUT1);
		GameState.cutLayout3.setVisibility(View.INVISIBLE);
		GameState.cutLayout2.setVisibility(View.INVISIBLE);
		GameState.cutLayout1.setVisibility(View.INVISIBLE);
		for (int inx = 0; inx < 6; ++inx) {
			GameState.slotViews[inx] = (ImageView) findViewById(spreadSlotIds[inx]);
			GameState.slotViews[inx].setOnClickListener(this);
		}
		bottomBarReady = true;
	}

	/**
	 * Opens the card dialog for the card and orientation stored at index slot (0 to 2) of
	 * pickedCards.
	 */
	void showPickedCard(int slot) {
		showCardDialog(GameState.pickedCards[slot], GameState.pickedReversed[slot]);
	}

	/**
	 * Builds a fresh full-screen card dialog in the shared cardDialog. In collection mode 104 an
	 * uncollected card shows a notice instead, and a flip button toggles the orientation; in other
	 * modes that button is hidden. Back on key-up dismisses the dialog, and the key listener
	 * reports every key as handled.
	 */
	void showCardDialog(int card, int reversed) {
		if (104 == GameState.mode && !GameState.collected[card]) {
			GameState.noticeText.setText(" \uc544\uc9c1 \ubaa8\uc73c\uc9c0 \ubabb\ud55c \uce74\ub4dc\uc785\ub2c8\ub2e4. ");
			GameState.showToast();
			return;
		}
		detailCard = card;
		detailReversed = reversed;
		cardDialog = new Dialog(appContext);
		inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.card_dialog, (ViewGroup) findViewById(R.id.CARD_DIALOG_ROOT));
		fillCardDialog(card, reversed);
		float keywordSize = GameState.screenWidth * 7 / GameState.screenDensity;
		TextView keyword = (TextView) dialogView.findViewById(R.id.CARD_DIALOG_KEYWORD);
		keyword.setTextSize(TypedValue.COMPLEX_UNIT_SP, keywordSize);
		keyword.setText(AssetTables.keywords[card]);
		GameState.dialogCloseButton = (ImageButton) dialogView.findViewById(R.id.CARD_DIALOG_CLOSE);
		GameState.dialogCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainActivity.dialogShowing = false;
				MainActivity.cardDialog.dismiss();
			}
		});
		// requestWindowFeature has to come before setContentView, or the window throws.
		cardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cardDialog.setCanceledOnTouchOutside(false);
		cardDialog.setContentView(dialogView);
		cardDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		cardDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		if (true == AdStateStore.wideLayout) {
			cardDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			cardDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			cardDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			cardDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		View flipButton = dialogView.findViewById(R.id.CARD_DIALOG_FLIP);
		if (104 == GameState.mode) {
			flipButton.setVisibility(View.VISIBLE);
			// Toggles between the upright and reversed meaning in the collection view.
			flipButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Turns 0 into 1 and 1 into 0.
					detailReversed = (detailReversed + 1) % 2;
					fillCardDialog(detailCard, detailReversed);
				}
			});
		} else {
			flipButton.setVisibility(View.INVISIBLE);
		}
		cardDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
					MainActivity.cardDialog.dismiss();
				}
				return true;
			}
		});
		cardDialog.show();
		dialogShowing = true;
	}

	/**
	 * Shows the help dialog full screen in the shared cardDialog slot; its close button clears
	 * dialogShowing and dismisses it.
	 */
	void showDeckHelp() {
		cardDialog = new Dialog(appContext);
		inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.help_dialog, (ViewGroup) findViewById(R.id.HELP_DIALOG_ROOT));
		float textSize = GameState.screenWidth * 9 / GameState.screenDensity;
		((TextView) dialogView.findViewById(R.id.HELP_TEXT)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		((ImageButton) dialogView.findViewById(R.id.HELP_CLOSE)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainActivity.dialogShowing = false;
				MainActivity.cardDialog.dismiss();
			}
		});
		cardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cardDialog.setCanceledOnTouchOutside(false);
		cardDialog.setContentView(dialogView);
		cardDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		cardDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		cardDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		cardDialog.show();
		dialogShowing = true;
	}

	/**
	 * Shows the reading for modes 100 to 102 from the picked cards. If a needed pick is still -1
	 * it calls closeIncompleteResult and returns before anything is shown. Otherwise the mode
	 * switch fills the rows and text and leaves the mode's image in currentDrawable, which the
	 * shared code after the switch puts on screen.
	 */
	void showResultDialog() {
		GameState.logDebug("FullAd", "ShowResult");
		GameState.resultShown = true;
		cardDialog = new Dialog(appContext);
		inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.result_dialog, (ViewGroup) findViewById(R.id.RESULT_DIALOG_ROOT));
		ImageView image = (ImageView) dialogView.findViewById(R.id.RESULT_IMAGE);
		TextView text = (TextView) dialogView.findViewById(R.id.RESULT_TEXT);
		resultRows[0] = (LinearLayout) dialogView.findViewById(R.id.RESULT_ROW0);
		resultRows[1] = (LinearLayout) dialogView.findViewById(R.id.RESULT_ROW1);
		resultRows[2] = (LinearLayout) dialogView.findViewById(R.id.RESULT_ROW2);
		switch (GameState.mode) {
			case 100:
				if (-1 != GameState.pickedCards[0] && -1 != GameState.selectedTopic) {
					fillResultRow(0, GameState.pickedCards[0], GameState.pickedReversed[0]);
					resultRows[0].setVisibility(View.VISIBLE);
					resultRows[1].setVisibility(View.GONE);
					resultRows[2].setVisibility(View.GONE);
					currentDrawable = (BitmapDrawable) getResources().getDrawable(AssetTables.majorTopicImages[GameState.selectedTopic]);
					// Each major card has four readings per orientation: row reversed * 4 plus
					// nextShort() % 4, then the column for the topic, so a reversed card with
					// remainder 2 uses row 6.
					text.setText(AssetTables.majorReadings[GameState.pickedCards[0]][GameState.pickedReversed[0] * 4 + random.nextShort() % 4][GameState.selectedTopic]);
					break;
				}
				closeIncompleteResult();
				GameState.logDebug("FullAd", " D._Mode_Major CloseIncomplete");
				return;
			case 101: {
				int[] picked = GameState.pickedCards;
				int first = picked[0];
				if (-1 != first) {
					int second = picked[1];
					if (-1 != second) {
						// rank is the first card's position in its suit (card 57 gives 35 % 14 =
						// 7); variant is 0 when the second pick was major card 0 and 1 otherwise.
						first -= 22;
						int rank = first % 14;
						int variant = second == 0 ? 0 : 1;
						text.setText(AssetTables.minorReadings[rank][variant][GameState.selectedTopic]);
						fillResultRow(0, GameState.pickedCards[0], 0);
						fillResultRow(1, GameState.pickedCards[1], 0);
						resultRows[0].setVisibility(View.VISIBLE);
						resultRows[1].setVisibility(View.VISIBLE);
						resultRows[2].setVisibility(View.GONE);
						currentDrawable = (BitmapDrawable) getResources().getDrawable(AssetTables.minorTopicImages[GameState.selectedTopic]);
						break;
					}
				}
				closeIncompleteResult();
				GameState.logDebug("FullAd", " D._Mode_Major CloseIncomplete");
				return;
			}
			case 102: {
				int[] picked = GameState.pickedCards;
				if (-1 != picked[0] && -1 != picked[1] && -1 != picked[2]) {
					// The three scores map to a reading by 15 minus their sum: scores 5, 4 and 3
					// give 15 - 12 = 3.
					int reading = -(AssetTables.cardScores[GameState.pickedCards[0]][GameState.pickedReversed[0]]
							+ AssetTables.cardScores[GameState.pickedCards[1]][GameState.pickedReversed[1]]
							+ AssetTables.cardScores[GameState.pickedCards[2]][GameState.pickedReversed[2]] - 15);
					text.setText(AssetTables.threeCardReadings[reading]);
					fillResultRow(0, GameState.pickedCards[0], GameState.pickedReversed[0]);
					fillResultRow(1, GameState.pickedCards[1], GameState.pickedReversed[1]);
					fillResultRow(2, GameState.pickedCards[2], GameState.pickedReversed[2]);
					resultRows[0].setVisibility(View.VISIBLE);
					resultRows[1].setVisibility(View.VISIBLE);
					resultRows[2].setVisibility(View.VISIBLE);
					currentDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.three_card_result);
					break;
				}
				closeIncompleteResult();
				return;
			}
			default:
				break;
		}
		image.setImageDrawable(currentDrawable);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameState.screenWidth * 9 / GameState.screenDensity);
		GameState.dialogCloseButton = (ImageButton) dialogView.findViewById(R.id.RESULT_CLOSE);
		GameState.dialogCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainActivity.this.closeResult();
			}
		});
		cardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A touch outside cancels the dialog, and FLAG_NOT_TOUCH_MODAL lets touches outside its
		// window reach the windows behind it.
		cardDialog.setCanceledOnTouchOutside(true);
		cardDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		cardDialog.setContentView(dialogView);
		cardDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		cardDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Back on key-up closes through closeResult, so the picks are collected; other keys are
		// left to the dialog.
		cardDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
					GameState.logDebug("Back", "Result");
					GameState.logDebug("FullAd", " back Dialog");
					MainActivity.this.closeResult();
					return true;
				}
				return false;
			}
		});
		cardDialog.show();
		GameState.logDebug("FullAd", " show Dialog");
		dialogShowing = true;
	}

	/**
	 * Shows the daily card held in pickedCards[0] and pickedReversed[0], reached after a daily
	 * reading or from the stored dailyCard. The lucky number shown is the card index itself, and
	 * colour and constellation come from AssetTables by the same index. Closing by button or Back
	 * runs closeDaily, which collects the card.
	 */
	void showDailyDialog() {
		GameState.resultShown = true;
		cardDialog = new Dialog(appContext);
		inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.daily_dialog, (ViewGroup) findViewById(R.id.DAILY_DIALOG_ROOT));
		float titleSize = GameState.screenWidth * 12 / GameState.screenDensity;
		TextView title = (TextView) dialogView.findViewById(R.id.DAILY_TITLE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
		title.setText(AssetTables.englishNames[GameState.pickedCards[0]]);
		float subtitleSize = GameState.screenWidth * 9 / GameState.screenDensity;
		TextView subtitle = (TextView) dialogView.findViewById(R.id.DAILY_SUBTITLE);
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleSize);
		if (GameState.pickedReversed[0] == 0) {
			subtitle.setText("( " + AssetTables.koreanNames[GameState.pickedCards[0]] + " )");
		} else {
			subtitle.setText("( " + AssetTables.koreanNames[GameState.pickedCards[0]] + " : \uc5ed )");
		}
		float summarySize = GameState.screenWidth * 8 / GameState.screenDensity;
		TextView summary = (TextView) dialogView.findViewById(R.id.DAILY_SUMMARY);
		summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, summarySize);
		summary.setText(AssetTables.dailySummaries[GameState.pickedCards[0]][GameState.pickedReversed[0]]);
		float luckySize = GameState.screenWidth * 7 / GameState.screenDensity;
		TextView luckyNumber = (TextView) dialogView.findViewById(R.id.DAILY_NUMBER);
		luckyNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, luckySize);
		luckyNumber.setText("\ud589\uc6b4\uc758 \uc22b\uc790 : " + GameState.pickedCards[0]);
		TextView luckyColor = (TextView) dialogView.findViewById(R.id.DAILY_COLOR);
		luckyColor.setTextSize(TypedValue.COMPLEX_UNIT_SP, luckySize);
		luckyColor.setText("\ud589\uc6b4\uc758 \uc0c9 : " + AssetTables.luckyColors[GameState.pickedCards[0]]);
		TextView luckyConstellation = (TextView) dialogView.findViewById(R.id.DAILY_CONSTELLATION);
		luckyConstellation.setTextSize(TypedValue.COMPLEX_UNIT_SP, luckySize);
		luckyConstellation.setText("\ud589\uc6b4\uc758 \ubcc4\uc790\ub9ac : " + AssetTables.luckyConstellations[GameState.pickedCards[0]]);
		float detailSize = GameState.screenWidth * 6 / GameState.screenDensity;
		TextView detail = (TextView) dialogView.findViewById(R.id.DAILY_TEXT);
		detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailSize);
		// Same four-rows-per-orientation layout as the result readings, but driven by dayOfMonth,
		// so the text stays the same across re-opens on one day.
		detail.setText(AssetTables.dailyDetails[GameState.pickedCards[0]][GameState.pickedReversed[0] * 4 + AdStateStore.dayOfMonth % 4]);
		GameState.dialogCloseButton = (ImageButton) dialogView.findViewById(R.id.RESULT_CLOSE);
		GameState.dialogCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainActivity.this.closeDaily();
			}
		});
		cardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cardDialog.setCanceledOnTouchOutside(true);
		cardDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		cardDialog.setContentView(dialogView);
		cardDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		cardDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		cardDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
					GameState.logDebug("Back", "Result");
					MainActivity.this.closeDaily();
					return true;
				}
				return false;
			}
		});
		((ImageView) dialogView.findViewById(R.id.CARD_IMAGE))
				.setImageDrawable(currentDrawable = (BitmapDrawable) getResources().getDrawable(AssetTables.pickedCardImage(0)));
		cardDialog.show();
		dialogShowing = true;
	}

	// Lets lifted cards sink back to the deck line while cards are being picked. One thread serves
	// the whole spread, as it runs on while the state stays within 121 to 125.
	void startCardSettleThread() {
		// Returns at once while the thread from an earlier call is alive.
		if (settleThread != null && settleThread.isAlive()) return;
		settleThread = new Thread(new Runnable() {
			boolean moved;
			int index;

			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
				// Ends when running goes false or, through the default branch, as soon as the
				// state leaves 121 to 125.
				while (true == MainActivity.running) {
					switch (GameState.state) {
						case 121:
						case 122:
						case 123:
						case 124:
						case 125: {
							// A raised card drops 10 px per frame and is clamped to deckY; the
							// touched card and used cards stay put. A card raised 192 px, a tenth
							// of a 1920 px screen, needs 20 frames.
							for (index = 0; index < GameState.cardCount; index++) {
								if (GameState.cardY[index] != GameState.deckY
										&& GameState.touchedCard != index
										&& true == GameState.cardAvailable[index]) {
									moved = true;
									GameState.cardY[index] += 10.0F;
									if (GameState.deckY < GameState.cardY[index]) {
										GameState.cardY[index] = GameState.deckY;
									}
								}
							}
							if (true == moved) {
								GameState.postMessage(10);
							}
							SystemClock.sleep(MainActivity.frameDelay);
							continue;
						}
						default:
							return;
					}
				}
			}
		});
		settleThread.start();
	}

	/**
	 * Builds seven sparkles around the result slot texts on a worker thread, then advances them
	 * every 150 ms while the menu (mode 0) is shown. sparklesReady makes a later call return at
	 * once, and is cleared when running ends so the next onResume builds them again.
	 */
	void startSparkleThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
				if (GameState.sparklesReady) {
					return;
				}
				// Polls every 50 ms until the layout is marked ready, since getGlobalVisibleRect
				// has nothing to measure before layout.
				while (!GameState.layoutReady) {
					SystemClock.sleep(50L);
				}
				Rect rect = new Rect();
				GameState.singleSlotCards.getGlobalVisibleRect(rect);
				// Both glow radii are half the single card slot's height.
				GameState.glowRadiusX = (rect.bottom - rect.top) / 2.0F;
				GameState.glowRadiusY = (rect.bottom - rect.top) / 2.0F;
				GameState.pickThreeText0.getGlobalVisibleRect(rect);
				// Sparkles 0 to 2 sit around the first text, 3 around the second, 4 and 5 around
				// the third and 6 around the single-slot text; i carries over from loop to loop.
				int i;
				for (i = 0; i < 3; i++) {
					GameState.sparkles[i] = new FallingItem(rect, 6);
				}
				GameState.pickThreeText1.getGlobalVisibleRect(rect);
				for (; i < 4; i++) {
					GameState.sparkles[i] = new FallingItem(rect, 6);
				}
				GameState.pickThreeText2.getGlobalVisibleRect(rect);
				for (; i < 6; i++) {
					GameState.sparkles[i] = new FallingItem(rect, 6);
				}
				GameState.singleSlotText.getGlobalVisibleRect(rect);
				for (; i < 7; i++) {
					GameState.sparkles[i] = new FallingItem(rect, 6);
				}
				GameState.sparklesReady = true;
				while (true == MainActivity.running) {
					if (GameState.mode == 0) {
						for (int j = 0; j < 7; j++) {
							GameState.sparkles[j].advance();
						}
						GameState.postMessage(10);
						SystemClock.sleep(150L);
					} else {
						SystemClock.sleep(150L);
					}
				}
				GameState.postMessage(10);
				GameState.sparklesReady = false;
			}
		}).start();
	}

	/**
	 * Always reports the key as handled, so Back never reaches the default activity behaviour.
	 * consumeNextBack swallows exactly one press, and on the menu screen AdManager.onMenuBack
	 * decides what happens.
	 */
	public boolean handleBack() {
		if (true == consumeNextBack) {
			consumeNextBack = false;
			return true;
		}
		int mode = GameState.mode;
		if (mode != 0) {
			switch (mode) {
				case 100:
				case 101:
				case 102:
				case 103: {
					GameState.logDebug("Back", "OnKey");
					// Stops a flip still in progress and forgets it before returning to the menu
					// with setMode(0).
					View animating = GameState.animatingView;
					if (animating != null) {
						animating.clearAnimation();
						GameState.animatingView = null;
					}
					setMode(0);
					break;
				}
				case 104: {
					GameState.logDebug("Back", "OnKey");
					View animating = GameState.animatingView;
					if (animating != null) {
						animating.clearAnimation();
						GameState.animatingView = null;
					}
					setMode(0);
					break;
				}
				default:
					break;
			}
		} else {
			AdManager.onMenuBack();
		}
		return true;
	}

	// Adds the card in the given slot to the collection, up to the daily limit.
	void collectCard(int slot) {
		// Nothing is collected once todayCollected reaches maxDailyCollect.
		if (GameState.maxDailyCollect <= GameState.todayCollected) {
			return;
		}
		int card = GameState.pickedCards[slot];
		// Cards 0 to 77 are accepted; -1 from an unfilled pick and an already collected card are
		// skipped without counting.
		if (card >= 0 && 78 > card) {
			if (true == GameState.collected[card]) {
				return;
			}
			GameState.collected[card] = true;
			if (22 > card) {
				GameState.collectedPerPack[0]++;
			} else {
				// Minor cards count toward pack (card - 22) / 14 + 1, so card 57 lands in pack 3.
				GameState.collectedPerPack[(card - 22) / 14 + 1]++;
			}
			// The card is appended to collectedLog; dataChanged marks the state as changed and
			// pendingNewCard arms showNewCardNotice.
			GameState.collectedLog[GameState.collectedLogCount++] = (byte) card;
			GameState.todayCollected++;
			GameState.dataChanged = true;
			pendingNewCard = true;
		}
	}

	/**
	 * Moves the picked card from its fan position toward the slot for the step on a worker thread,
	 * aiming at the slot's centre x and the single slot's bottom as y. flyProgress rises from
	 * about 0 to 1 over flyDurationMs with a redraw per frame, and at the end the thread asks for
	 * state 123. If the state leaves 122 first, the thread stops without a state change.
	 */
	void startCardFly(final int card, final int step) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
				MainActivity.this.cardFlying = true;
				GameState.flyStartX = GameState.cardX[card];
				GameState.flyStartY = GameState.cardY[card];
				// Card 3 in a ten-card fan starts at 3 * 4 - 18 = -6 degrees.
				GameState.flyAngle = GameState.spreadAngleStep * card + -18.0F;
				if (step != 0) {
					if (step != 1 && step != 2) {
						if (step == 3 || step == 4 || step == 5) {
							Rect[] rects = GameState.tripleSlotRects;
							// Steps 3 to 5 aim at tripleSlotRects[0..2], steps 1 and 2 at
							// pairSlotRects[0..1] and step 0 at the single slot.
							GameState.flyTargetX = (rects[step - 3].left + rects[step - 3].right) / 2.0F;
						}
					} else {
						Rect[] rects = GameState.pairSlotRects;
						GameState.flyTargetX = (rects[step - 1].left + rects[step - 1].right) / 2.0F;
					}
				} else {
					Rect single = GameState.singleSlotRect;
					GameState.flyTargetX = (single.left + single.right) / 2.0F;
				}
				GameState.flyTargetY = GameState.singleSlotRect.bottom;
				GameState.flyProgress = 1.0F;
				long endTime = System.nanoTime() / 1000000L + (long) flyDurationMs;
				while (122 == GameState.state) {
					if (endTime < System.nanoTime() / 1000000L) {
						GameState.postMessage(10);
						MainActivity.this.changeState(123);
						MainActivity.this.cardFlying = false;
						return;
					}
					// With 100 ms left of 400, progress is 1 - 100 / 400 = 0.75.
					GameState.flyProgress = 1.0F - (endTime - System.nanoTime() / 1000000L) / flyDurationMs;
					GameState.postMessage(10);
					SystemClock.sleep(MainActivity.frameDelay);
				}
				MainActivity.this.cardFlying = false;
			}
		}).start();
	}

	/**
	 * Pulls the fanned cards to the gather point while the state stays 114. The instance
	 * initialiser sizes the start arrays from cardCount when the Runnable is created, on the
	 * calling thread. When time is up it snaps the cards to the point, hides them with
	 * visibleCount 0 and posts message 30.
	 */
	void startGathering() {
		new Thread(new Runnable() {
			int index;
			float progress;
			long endTime = -1L;
			float[] startX;
			float[] startY;

			{
				int count = GameState.cardCount;
				startX = new float[count];
				startY = new float[count];
			}

			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
				MainActivity.this.gatheringRunning = true;
				endTime = System.nanoTime() / 1000000L + (long) gatherDurationMs;
				for (index = 0; index < GameState.cardCount; index++) {
					startX[index] = GameState.cardX[index];
					startY[index] = GameState.cardY[index];
				}
				while (114 == GameState.state) {
					if (endTime < System.nanoTime() / 1000000L) {
						for (index = 0; index < GameState.cardCount; index++) {
							GameState.cardX[index] = gatherX;
							GameState.cardY[index] = gatherY;
						}
						GameState.postMessage(10);
						GameState.visibleCount = 0;
						MainActivity.this.gatheringRunning = false;
						GameState.postMessage(30);
						return;
					}
					float elapsed = 1.0F - (endTime - System.nanoTime() / 1000000L) / gatherDurationMs;
					// The move uses the first half of gatherDurationMs: at 125 ms of 500, elapsed
					// is 0.25 and progress 0.5; from 250 ms on the cards wait at the point.
					if (0.5F > elapsed) {
						progress = elapsed * 2.0F;
					} else {
						progress = 1.0F;
					}
					for (index = 0; index < GameState.cardCount; index++) {
						// Linear blend from the start position to the gather point, truncated to
						// whole pixels.
						GameState.cardX[index] = (int) (startX[index] * (1.0F - progress) + gatherX * progress);
						GameState.cardY[index] = (int) (startY[index] * (1.0F - progress) + gatherY * progress);
					}
					GameState.postMessage(10);
					SystemClock.sleep(MainActivity.frameDelay);
				}
				GameState.logDebug("State Change", "ExitGathering");
				MainActivity.this.gatheringRunning = false;
			}
		}).start();
	}

	/**
	 * Stacks the 15 opening cards at the gather point: half the table's right edge across, and
	 * halfway between 0 and the table bottom plus half a card height down. With bottom 1200 and
	 * card height 320 that gives (1200 + 160) / 2 = 680.
	 */
	void placeDeckAtCenter() {
		Rect rect = GameState.tableRect;
		gatherX = rect.right / 2;
		gatherY = (rect.bottom + GameState.cardHeight / 2) / 2;
		for (int i = 0; i < 15; i++) {
			GameState.cardX[i] = gatherX;
			GameState.cardY[i] = gatherY;
		}
		GameState.visibleCount = 15;
		GameState.postMessage(10);
	}

	// Swirls the 15 cards around five centre points for one second.
	void startShuffle() {
		new Thread(new Runnable() {
			int index;
			int[] targetX;
			int[] targetY;
			float[] radius;
			double[] angleStep;
			double[] angle;
			long endTime = -1L;

			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
				targetX = new int[15];
				targetY = new int[15];
				radius = new float[15];
				angleStep = new double[15];
				angle = new double[15];
				MainActivity.this.shuffleRunning = true;
				MainActivity activity = MainActivity.this;
				// Group centres: cards 0 to 2 use the gather point, 3 to 5 a point 1/8 of the
				// table height above it, 6 to 8 below it, 9 to 11 1/8 of the width left and 12 to
				// 14 right.
				for (index = 0; index < 3; index++) {
					targetX[index] = activity.gatherX;
					targetY[index] = activity.gatherY;
				}
				for (; index < 6; index++) {
					targetX[index] = activity.gatherX;
					targetY[index] = activity.gatherY - GameState.tableRect.bottom / 8;
				}
				for (; index < 9; index++) {
					targetX[index] = activity.gatherX;
					targetY[index] = activity.gatherY + GameState.tableRect.bottom / 8;
				}
				for (; index < 12; index++) {
					targetX[index] = activity.gatherX - GameState.tableRect.right / 8;
					targetY[index] = activity.gatherY;
				}
				for (; index < 15; index++) {
					targetX[index] = activity.gatherX + GameState.tableRect.right / 8;
					targetY[index] = activity.gatherY;
				}
				for (index = 0; index < 15; index++) {
					int tx = targetX[index];
					float x = GameState.cardX[index];
					int ty = targetY[index];
					float y = GameState.cardY[index];
					// Radius and angle are taken from the card to its centre, so on the first
					// frame target - (cos, sin) * radius gives back the card's own position and
					// the orbit starts without a jump.
					radius[index] = (float) Math.sqrt((tx - x) * (tx - x) + (ty - y) * (ty - y));
					angle[index] = Math.atan2(targetY[index] - GameState.cardY[index],
							targetX[index] - GameState.cardX[index]);
					// Per-frame step of (nextShort() % 100 + 80) * π / 3600 radians, 0.05 degree
					// per unit: a remainder of 20 gives 100 units, 5 degrees a frame.
					angleStep[index] = (MainActivity.this.random.nextShort() % 100 + 80) * Math.PI / 3600.0;
				}
				endTime = System.nanoTime() / 1000000L + shuffleDurationMs;
				while (112 == GameState.state) {
					if (endTime < System.nanoTime() / 1000000L) {
						// After shuffleDurationMs the cards stay where they are and the state
						// moves to 113.
						MainActivity.this.changeState(113);
						MainActivity.this.shuffleRunning = false;
						return;
					}
					for (index = 0; index < 15; index++) {
						double sin = Math.sin(angle[index]);
						double cos = Math.cos(angle[index]);
						GameState.cardX[index] = targetX[index] - (int) (cos * radius[index]);
						GameState.cardY[index] = targetY[index] - (int) (sin * radius[index]);
						angle[index] += angleStep[index];
					}
					GameState.postMessage(10);
					SystemClock.sleep(MainActivity.frameDelay);
					// Checked again after the sleep so a state change during it ends the thread
					// before another frame.
					if (GameState.state != 112) {
						return;
					}
				}
				MainActivity.this.shuffleRunning = false;
			}
		}).start();
	}

	// Spreads the 15 cards from the centre to random spots in five groups.
	void startOpening() {
		new Thread(new Runnable() {
			int index;
			int[] targetX;
			int[] targetY;
			float progress;
			long endTime = -1L;

			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
				MainActivity.this.shuffleRunning = true;
				// Sets cardCount and visibleCount to 15 for the opening.
				GameState.cardCount = 15;
				GameState.visibleCount = 15;
				targetX = new int[15];
				targetY = new int[15];
				MainActivity activity = MainActivity.this;
				// The first three cards are offset from the gather point by nextShort() modulo a
				// quarter of the table width and height; an offset of 10 px or less gets
				// nextShort() % 20 + 20 more.
				for (index = 0; index < 3; index++) {
					targetX[index] = activity.gatherX + activity.random.nextShort() % (GameState.tableRect.right / 4);
					targetY[index] = activity.gatherY + activity.random.nextShort() % (GameState.tableRect.bottom / 4);
					int x = targetX[index];
					if (10 >= x - activity.gatherX) {
						targetX[index] = x + (activity.random.nextShort() % 20 + 20);
					}
					int y = targetY[index];
					if (10 >= y - activity.gatherY) {
						targetY[index] = y + (activity.random.nextShort() % 20 + 20);
					}
				}
				for (; index < 6; index++) {
					short randomX = activity.random.nextShort();
					Rect rect = GameState.tableRect;
					// Cards 3 to 14 scatter within a third of the table around the four outer
					// centres of their group, 1/8 of the table height or width from the gather
					// point; subtracting a sixth shifts the random range by half its width.
					targetX[index] = activity.gatherX + randomX % (rect.right / 3) - rect.right / 6;
					short randomY = activity.random.nextShort();
					int bottom = GameState.tableRect.bottom;
					targetY[index] = activity.gatherY + randomY % (bottom / 3) - bottom / 6 - bottom / 8;
				}
				for (; index < 9; index++) {
					short randomX = activity.random.nextShort();
					int right = GameState.tableRect.right;
					targetX[index] = activity.gatherX + randomX % (right / 3) - right / 6;
					short randomY = activity.random.nextShort();
					int bottom = GameState.tableRect.bottom;
					targetY[index] = activity.gatherY + randomY % (bottom / 3) - bottom / 6 + bottom / 8;
				}
				for (; index < 12; index++) {
					short randomX = activity.random.nextShort();
					int right = GameState.tableRect.right;
					targetX[index] = activity.gatherX + randomX % (right / 3) - right / 6 - right / 8;
					short randomY = activity.random.nextShort();
					int bottom = GameState.tableRect.bottom;
					targetY[index] = activity.gatherY + randomY % (bottom / 3) - bottom / 6;
				}
				for (; index < 15; index++) {
					short randomX = activity.random.nextShort();
					int right = GameState.tableRect.right;
					targetX[index] = activity.gatherX + randomX % (right / 3) - right / 6 + right / 8;
					short randomY = activity.random.nextShort();
					int bottom = GameState.tableRect.bottom;
					targetY[index] = activity.gatherY + randomY % (bottom / 3) - bottom / 6;
				}
				endTime = System.nanoTime() / 1000000L + (long) openDurationMs;
				while (true) {
					GameState.logDebug("State Change", "CardOpeningThread " + System.nanoTime() / 1000000L);
					// Leaves as soon as the state changes, clearing shuffleRunning so GATHER works
					// again.
					if (111 != GameState.state) {
						MainActivity.this.shuffleRunning = false;
						return;
					}
					if (endTime < System.nanoTime() / 1000000L) {
						for (index = 0; index < GameState.cardCount; index++) {
							GameState.cardX[index] = targetX[index];
							GameState.cardY[index] = targetY[index];
						}
						GameState.postMessage(10);
						// When time is up, the cards snap to their targets and the state moves to
						// 113.
						MainActivity.this.changeState(113);
						MainActivity.this.shuffleRunning = false;
						return;
					}
					float elapsed = 1.0F - (endTime - System.nanoTime() / 1000000L) / openDurationMs;
					// Cards wait at the centre for the first half of openDurationMs, then move
					// linearly: at 375 ms of 500, elapsed is 0.75 and progress (0.75 - 0.5) * 2 =
					// 0.5.
					if (0.5F > elapsed) {
						progress = 0.0F;
					} else if (1.0F < elapsed) {
						progress = 1.0F;
					} else {
						progress = (elapsed - 0.5F) * 2.0F;
					}
					for (index = 0; index < 15; index++) {
						GameState.cardX[index] = (int) (activity.gatherX * (1.0F - progress) + targetX[index] * progress);
						GameState.cardY[index] = (int) (activity.gatherY * (1.0F - progress) + targetY[index] * progress);
					}
					GameState.postMessage(10);
					SystemClock.sleep(MainActivity.frameDelay);
				}
			}
		}).start();
	}

	// Fans the cards out along the deck line one at a time.
	void startSpread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
				// Cards appear every 15 ms when 22 are fanned and every 33 ms otherwise.
				int delay = 22 == GameState.cardCount ? 15 : 33;
				GameState.logDebug("State", "SpreadStart");
				GameState.visibleCount = 0;
				int width = GameState.screenWidth;
				// Lays the cards evenly over half the screen width, centred on deckX: with width
				// 1080 and 10 cards, start is -270 and step 60, from deckX - 270 to deckX + 270.
				float start = -width * 0.5F / 2.0F;
				float step = width * 0.5F / (GameState.cardCount - 1);
				for (int i = 0; i < GameState.cardCount; i++) {
					GameState.cardX[i] = GameState.deckX + start + i * step;
					GameState.cardY[i] = GameState.deckY;
					GameState.cardAvailable[i] = true;
				}
				for (int i = 0; i < GameState.cardCount; i++) {
					if (120 != GameState.state) {
						return;
					}
					// Reveals one more card per tick; a state change mid-way ends the thread
					// without reaching 121.
					GameState.visibleCount++;
					GameState.postMessage(10);
					SystemClock.sleep(delay);
				}
				MainActivity.this.changeState(121);
			}
		}).start();
	}

	/**
	 * Shows the empty-slot image in a slot view; onClick uses it when a mode starts so earlier
	 * picks are not shown.
	 */
	void resetSlot(ImageView view) {
		view.setImageDrawable(currentDrawable = (BitmapDrawable) getResources().getDrawable(AssetTables.emptySlot));
	}

	/**
	 * Abandons a result dialog whose picks are missing: stops any flip, dismisses the dialog and
	 * returns to the menu without collecting anything.
	 */
	void closeIncompleteResult() {
		View animating = GameState.animatingView;
		if (animating != null) {
			animating.clearAnimation();
			GameState.animatingView = null;
		}
		dialogShowing = false;
		cardDialog.dismiss();
		setMode(0);
	}

	/**
	 * Collects the cards of a finished reading by pickStep: step 0 adds pick 0, step 2 adds picks
	 * 0 and 1, step 5 adds all three and other steps add none. It then stops any flip, dismisses
	 * the dialog and returns to the menu.
	 */
	void closeResult() {
		int step = GameState.pickStep;
		if (step != 0) {
			if (step != 2) {
				if (step == 5) {
					collectCard(0);
					collectCard(1);
					collectCard(2);
				}
			} else {
				collectCard(0);
				collectCard(1);
			}
		} else {
			collectCard(0);
		}
		View animating = GameState.animatingView;
		if (animating != null) {
			animating.clearAnimation();
			GameState.animatingView = null;
		}
		dialogShowing = false;
		cardDialog.dismiss();
		setMode(0);
	}

	/**
	 * Collects the daily card at pick 0, stops any flip, closes the dialog and returns to the
	 * menu.
	 */
	void closeDaily() {
		collectCard(0);
		View animating = GameState.animatingView;
		if (animating != null) {
			animating.clearAnimation();
			GameState.animatingView = null;
		}
		dialogShowing = false;
		cardDialog.dismiss();
		setMode(0);
	}

	// Cards 15 and 16 are drawn less often by rolling once more.
	int randomCard() {
		// A first roll of 15 or 16 is replaced by a second roll, which is used as it comes even if
		// it is 15 or 16 again.
		int card = random.nextShort() % 78;
		return 15 == card || 16 == card ? random.nextShort() % 78 : card;
	}

	/**
	 * Same rule as randomCard, drawing among the 22 major cards.
	 */
	int randomMajorCard() {
		int card = random.nextShort() % 22;
		return 15 == card || 16 == card ? random.nextShort() % 22 : card;
	}

	// 0 is upright (70%), 1 is reversed.
	int randomReversed() {
		// A remainder of 3 to 9 gives 0, any other gives 1.
		return 3 <= random.nextShort() % 10 ? 0 : 1;
	}

	/**
	 * Dispatches the clicks of the buttons wired to this activity. Menu buttons count the visit,
	 * cache the slot geometry, set the mode and clear that mode's slots; topic buttons set
	 * selectedTopic and start the opening at state 111; GATHER and SPREAD move the deck; slot, tab
	 * and collection buttons open dialogs or change the shown suit.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.CHEAT) {
			GameState.majorCount++;
			cacheCardPositions();
			setMode(100);
			resetSlot(GameState.slotViews[0]);
		} else if (id == R.id.TEST) {
			GameState.minorCount++;
			cacheCardPositions();
			setMode(101);
			resetSlot(GameState.slotViews[1]);
			resetSlot(GameState.slotViews[2]);
		} else if (id == R.id.LUCKYCARD) {
			GameState.threeCardCount++;
			cacheCardPositions();
			setMode(102);
			resetSlot(GameState.slotViews[3]);
			resetSlot(GameState.slotViews[4]);
			resetSlot(GameState.slotViews[5]);
		} else if (id == R.id.EVENT) {
			cacheCardPositions();
			setMode(103);
			if (-1 != GameState.dailyCard) {
				// dailyCard packs orientation and card as reversed * 100 + card, so 117 unpacks to
				// card 17 reversed. The value -1, set on a new day, starts a fresh draw instead.
				GameState.pickedCards[0] = GameState.dailyCard % 100;
				GameState.pickedReversed[0] = GameState.dailyCard / 100;
				showDailyDialog();
			} else {
				GameState.dailyCount++;
				resetSlot(GameState.slotViews[0]);
				changeState(111);
			}
		} else if (id == R.id.OPTION) {
			cacheCardPositions();
			setMode(104);
			selectSuit(0);
		} else if (id == R.id.DECK0 || id == R.id.SUIT0) {
			GameState.selectedTopic = 0;
			changeState(111);
		} else if (id == R.id.DECK1 || id == R.id.SUIT1) {
			GameState.selectedTopic = 1;
			changeState(111);
		} else if (id == R.id.DECK2 || id == R.id.SUIT2) {
			GameState.selectedTopic = 2;
			changeState(111);
		} else if (id == R.id.DECK3 || id == R.id.SUIT3) {
			GameState.selectedTopic = 3;
			changeState(111);
		} else if (id == R.id.DECK4) {
			GameState.selectedTopic = 4;
			changeState(111);
		} else if (id == R.id.DECK5) {
			GameState.selectedTopic = 5;
			changeState(111);
		} else if (id == R.id.HINTPLUS) {
			GameState.selectedTopic = 0;
			changeState(111);
		} else if (id == R.id.GATHER) {
			// Ignored while the opening or shuffle thread is running.
			if (!shuffleRunning) {
				changeState(112);
			}
		} else if (id == R.id.SPREAD) {
			// Accepted in states 111 to 113 and while no gathering is running.
			if (!gatheringRunning) {
				int state = GameState.state;
				if (111 == state || 112 == state || 113 == state) {
					changeState(114);
				}
			}
		} else if (id == R.id.SHOW_RESULT) {
			GameState.resultCount++;
			GameState.postMessage(10);
			if (103 == GameState.mode) {
				// Stores today's card so EVENT can show it again without a new draw.
				GameState.dailyCard = GameState.pickedReversed[0] * 100 + GameState.pickedCards[0];
				showDailyDialog();
			} else {
				showResultDialog();
			}
		} else if (id == R.id.PICK0 || id == R.id.PICK1 || id == R.id.PICK3) {
			if (-1 != GameState.pickedCards[0]) {
				showPickedCard(0);
			}
		} else if (id == R.id.PICK2 || id == R.id.PICK4) {
			if (-1 != GameState.pickedCards[1]) {
				showPickedCard(1);
			}
		} else if (id == R.id.PICK5) {
			if (-1 != GameState.pickedCards[2]) {
				showPickedCard(2);
			}
		} else if (id == R.id.MAJORCARDS) {
			selectSuit(0);
		} else if (id == R.id.CUPSCARDS) {
			selectSuit(1);
		} else if (id == R.id.PENTACLESCARDS) {
			selectSuit(2);
		} else if (id == R.id.SWORDSCARDS) {
			selectSuit(3);
		} else if (id == R.id.WANDSCARDS) {
			selectSuit(4);
		} else if (id == R.id.DECKHELP) {
			showDeckHelp();
		} else if (id == R.id.MAJOR0) {
			// Collection cards open upright.
			showCardDialog(0, 0);
		} else if (id == R.id.MAJOR1) {
			showCardDialog(1, 0);
		} else if (id == R.id.MAJOR2) {
			showCardDialog(2, 0);
		} else if (id == R.id.MAJOR3) {
			showCardDialog(3, 0);
		} else if (id == R.id.MAJOR4) {
			showCardDialog(4, 0);
		} else if (id == R.id.MAJOR5) {
			showCardDialog(5, 0);
		} else if (id == R.id.MAJOR6) {
			showCardDialog(6, 0);
		} else if (id == R.id.MAJOR7) {
			showCardDialog(7, 0);
		} else if (id == R.id.MAJOR8) {
			showCardDialog(8, 0);
		} else if (id == R.id.MAJOR9) {
			showCardDialog(9, 0);
		} else if (id == R.id.MAJOR10) {
			showCardDialog(10, 0);
		} else if (id == R.id.MAJOR11) {
			showCardDialog(11, 0);
		} else if (id == R.id.MAJOR12) {
			showCardDialog(12, 0);
		} else if (id == R.id.MAJOR13) {
			showCardDialog(13, 0);
		} else if (id == R.id.MAJOR14) {
			showCardDialog(14, 0);
		} else if (id == R.id.MAJOR15) {
			showCardDialog(15, 0);
		} else if (id == R.id.MAJOR16) {
			showCardDialog(16, 0);
		} else if (id == R.id.MAJOR17) {
			showCardDialog(17, 0);
		} else if (id == R.id.MAJOR18) {
			showCardDialog(18, 0);
		} else if (id == R.id.MAJOR19) {
			showCardDialog(19, 0);
		} else if (id == R.id.MAJOR20) {
			showCardDialog(20, 0);
		} else if (id == R.id.MAJOR21) {
			showCardDialog(21, 0);
		} else if (id == R.id.MINOR0) {
			// Minor button i opens card selectedSuit * 14 + 8 + i, the same index as (suit - 1) *
			// 14 + 22 + i in selectSuit: suit 2, MINOR3 is 39.
			showCardDialog(GameState.selectedSuit * 14 + 8, 0);
		} else if (id == R.id.MINOR1) {
			showCardDialog(GameState.selectedSuit * 14 + 9, 0);
		} else if (id == R.id.MINOR2) {
			showCardDialog(GameState.selectedSuit * 14 + 10, 0);
		} else if (id == R.id.MINOR3) {
			showCardDialog(GameState.selectedSuit * 14 + 11, 0);
		} else if (id == R.id.MINOR4) {
			showCardDialog(GameState.selectedSuit * 14 + 12, 0);
		} else if (id == R.id.MINOR5) {
			showCardDialog(GameState.selectedSuit * 14 + 13, 0);
		} else if (id == R.id.MINOR6) {
			showCardDialog(GameState.selectedSuit * 14 + 14, 0);
		} else if (id == R.id.MINOR7) {
			showCardDialog(GameState.selectedSuit * 14 + 15, 0);
		} else if (id == R.id.MINOR8) {
			showCardDialog(GameState.selectedSuit * 14 + 16, 0);
		} else if (id == R.id.MINOR9) {
			showCardDialog(GameState.selectedSuit * 14 + 17, 0);
		} else if (id == R.id.MINOR10) {
			showCardDialog(GameState.selectedSuit * 14 + 18, 0);
		} else if (id == R.id.MINOR11) {
			showCardDialog(GameState.selectedSuit * 14 + 19, 0);
		} else if (id == R.id.MINOR12) {
			showCardDialog(GameState.selectedSuit * 14 + 20, 0);
		} else if (id == R.id.MINOR13) {
			showCardDialog(GameState.selectedSuit * 14 + 21, 0);
		}
	}

	/**
	 * Sets up the static context and handler, loads saved data and tables, binds the menu and
	 * enters mode 0. createHandler comes before anything that sends through GameState.handler.
	 * loadUserData runs after GameState.initGameState, so the saved values are applied on top of
	 * the initial state.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		startTime = System.nanoTime() / 1000000L;
		initialized = false;
		appContext = this;
		currentActivity = this;
		pendingNewCard = false;
		GameState.logDebug("FullAd", "GInit");
		AdStateStore.initDefaults();
		AdConfig.loadConfig();
		createHandler();
		setContentView(R.layout.main);
		GameState.gameView = findViewById(R.id.MAINMENU);
		GameState.gameView.setVisibility(View.VISIBLE);
		frameLayout = (FrameLayout) findViewById(R.id.MAINLAYOUT);
		GameState.touchView = findViewById(R.id.TOUCH_LAYER);
		GameState.touchView.setOnKeyListener(this);
		GameState.touchView.setOnTouchListener(this);
		GameState.touchView.setFocusableInTouchMode(true);
		GameState.touchView.requestFocus();
		GameState.initGameState();
		loadUserData();
		ShortTable.loadTable();
		AssetTables.loadData();
		ConstantTable.initValues();
		bindTopViews();
		bindResultViews();
		// Clears the ready flags so the bind methods look up this instance's views.
		mainButtonsReady = false;
		topBarReady = false;
		bottomBarReady = false;
		cardButtonsReady = false;
		bindMenuButtons();
		// The sparkle thread waits for layoutReady, which is cleared here for the new layout.
		GameState.layoutReady = false;
		GameState.sparklesReady = false;
		DatabaseHolder.init(appContext);
		DatabaseHolder.open();
		AppDataStore.loadSettings();
		AdManager.init();
		setMode(0);
		initialized = true;
		GameState.createToast();
		// Seeds the draw generator with a fixed value once setup is done.
		random.setSeed(10000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		GameState.logDebug("State", "onDestroy");
		AdManager.destroyBanner();
		// Kills every process of this package.
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses();
		for (int i = 0; i < runningAppProcesses.size(); i++) {
			ActivityManager.RunningAppProcessInfo info = runningAppProcesses.get(i);
			// Matches by process name against the package name, ignoring case.
			if (info.processName.equalsIgnoreCase(appContext.getPackageName())) {
				android.os.Process.killProcess(info.pid);
			}
		}
		super.onDestroy();
		GameState.cancelToast();
		// Clearing running ends the loops of the settle and sparkle threads.
		running = false;
	}

	/**
	 * Key listener for the touch layer: Back on key-up goes to handleBack, Menu on key-up is
	 * consumed, and other keys and key-down events return false so the system handles them.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (KeyEvent.ACTION_UP == event.getAction() && keyCode == KeyEvent.KEYCODE_BACK) {
			return handleBack();
		}
		return KeyEvent.ACTION_UP == event.getAction() && keyCode == KeyEvent.KEYCODE_MENU;
	}

	/**
	 * Finishes the splash activity on the first pause after onPostCreate, ignoring any exception
	 * from that, then stops the worker loops, records the day and time and saves user data.
	 */
	@Override
	public void onPause() {
		try {
			if (!splashFinished) {
				SplashActivity.activity.finish();
				splashFinished = true;
			}
		} catch (Exception ignored) {
		}
		super.onPause();
		GameState.logDebug("State", "onPause");
		paused = true;
		running = false;
		lastActiveDate = GameState.getTodayDate();
		pauseTime = System.nanoTime() / 1000000L;
		saveUserData();
		GameState.cancelToast();
	}

	/**
	 * Starts the background request for AdConfig.endpointUrl once the activity is created, and
	 * records today's date for the day check in onResume.
	 */
	@Override
	public void onPostCreate(Bundle bundle) {
		super.onPostCreate(bundle);
		new UrlConfigLoader().execute(AdConfig.endpointUrl);
		lastActiveDate = GameState.getTodayDate();
		splashFinished = false;
	}

	/**
	 * running is set before the sparkle thread starts, because that thread loops only while
	 * running is true. A changed day since the last pause triggers a new background request and an
	 * AdStateStore.loadData.
	 */
	@Override
	public void onResume() {
		super.onResume();
		GameState.logDebug("State", "onResume");
		GameState.logDebug("FullAd", "onResume");
		paused = false;
		appContext = this;
		currentActivity = this;
		running = true;
		AdManager.loadBannerAd();
		if (true == initialized) {
			startSparkleThread();
		}
		if (GameState.getTodayDate() != lastActiveDate) {
			if (AdConfig.endpointUrl != null) {
				AdStateStore.configLoaded = false;
				new UrlConfigLoader().execute(AdConfig.endpointUrl);
			}
			AdStateStore.loadData();
		}
	}

	@Override
	protected void onStart() {
		GameState.logDebug("State", "onStart");
		super.onStart();
	}

	/**
	 * Hides the banner once the activity stops.
	 */
	@Override
	public void onStop() {
		GameState.logDebug("State", "onStop");
		super.onStop();
		AdManager.hideBanner();
	}

	/**
	 * Hit-tests touches against the fan while the state is 121 and raises or picks the card; in
	 * other states touches are consumed and ignored. The result goes to GameState.touchedCard,
	 * which the settle thread reads to leave the raised card up.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float x = event.getX(event.getActionIndex());
		if (GameState.state == 121) {
			// cardCount is set again per mode, because state 124 shrinks it to 2 for the second
			// pick of mode 101.
			switch (GameState.mode) {
				case 100:
				case 102:
				case 103:
					GameState.cardCount = 10;
					break;
				case 101:
					GameState.cardCount = 10;
					if (2 == GameState.pickStep) {
						GameState.cardCount = 2;
					}
					break;
				default:
					break;
			}
			int count = GameState.cardCount;
			int picked = -1;
			// With two cards, each card's full width is its hit band.
			if (2 == count) {
				for (int i = 0; i < GameState.visibleCount; i++) {
					int left = (int) (GameState.cardX[i] - GameState.cardHalfWidth);
					int right = (int) (GameState.cardX[i] + GameState.cardHalfWidth);
					if (left <= x && right > x) {
						picked = i;
						break;
					}
				}
			} else {
				for (int i = 0; i < GameState.cardCount; i++) {
					if (true == GameState.cardAvailable[i]) {
						// In the fan a card's band starts 0.6 half-widths left of its centre and
						// is screenWidth / ((visibleCount - 1) * 2) wide, 1080 / 18 = 60 px for
						// ten cards. Card 0 reaches the left edge, card 9 the right edge, the last
						// card gets one more card width, and the first available match wins.
						int left = (int) (GameState.cardX[i] - GameState.cardHalfWidth * 0.6F);
						int right = GameState.screenWidth / ((GameState.visibleCount - 1) * 2) + left;
						if (i == 0) {
							left = 0;
						}
						if (9 == i) {
							right = GameState.screenWidth;
						}
						if (GameState.cardCount == i + 1) {
							right += GameState.cardWidth;
						}
						if (left <= x && right > x) {
							picked = i;
							break;
						}
					}
				}
			}
			GameState.touchedCard = picked;
			// A miss clears touchedCard and consumes the event.
			if (-1 >= picked) {
				GameState.touchedCard = -1;
				GameState.logDebug("Result", "None -1 " + x);
				return true;
			}
			if (22 <= picked) {
				picked = 21;
			}
			switch (event.getActionMasked()) {
				// Down and move raise the card screenHeight / 10 above the deck line; up or cancel
				// starts its flight with state 122.
				case MotionEvent.ACTION_DOWN: {
					GameState.cardY[picked] = GameState.deckY - GameState.screenHeight / 10;
					GameState.logDebug("Result", "Down " + picked);
					GameState.postMessage(10);
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					GameState.cardY[picked] = GameState.deckY - GameState.screenHeight / 10;
					GameState.logDebug("Result", "Move " + picked);
					GameState.postMessage(10);
					return true;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					GameState.logDebug("Result", "CardFly " + picked);
					changeState(122);
					break;
				default:
					return true;
			}
		}
		return true;
	}

	/**
	 * Measures the slot views and the table and derives the card size and deck line from them;
	 * once isLoaded is set it returns at once. Card height is width / 0.609375, so a 78 px slot
	 * gives 128 px. deckY sits screenHeight / 15 above the table bottom, and the first 22 card
	 * positions are reset onto the deck.
	 */
	void cacheCardPositions() {
		if (true == GameState.isLoaded) {
			return;
		}
		GameState.slotSingle.getGlobalVisibleRect(GameState.singleSlotRect);
		Rect single = GameState.singleSlotRect;
		GameState.cardWidth = single.right - single.left;
		GameState.cardHalfWidth = GameState.cardWidth / 2;
		GameState.cardHeight = (int) (GameState.cardWidth / 0.609375F);
		GameState.slotPairLeft.getGlobalVisibleRect(GameState.pairSlotRects[0]);
		GameState.slotPairRight.getGlobalVisibleRect(GameState.pairSlotRects[1]);
		GameState.slotTripleLeft.getGlobalVisibleRect(GameState.tripleSlotRects[0]);
		GameState.slotTripleCenter.getGlobalVisibleRect(GameState.tripleSlotRects[1]);
		GameState.slotTripleRight.getGlobalVisibleRect(GameState.tripleSlotRects[2]);
		GameState.tableLayout.getGlobalVisibleRect(GameState.tableRect);
		Rect table = GameState.tableRect;
		GameState.deckX = (table.right + table.left) / 2;
		GameState.deckY = GameState.tableRect.bottom - GameState.screenHeight / 15;
		for (int inx = 0; inx < 22; ++inx) {
			GameState.cardX[inx] = GameState.deckX;
			GameState.cardY[inx] = GameState.deckY;
			GameState.cardAvailable[inx] = true;
		}
		GameState.isLoaded = true;
	}

	/**
	 * Reads User.dat into GameState; a missing or unreadable file leaves the state as it was. It
	 * then applies the day rollover, counts the launch and returns true in every case.
	 */
	boolean loadUserData() {
		FileInputStream stream = null;
		try {
			stream = openFileInput("User.dat");
			GameState.loadState(new DataInputStream(stream));
		} catch (Exception ignored) {
		} finally {
			closeQuietly(stream);
		}
		// A new day resets the daily card and the daily collection count.
		Calendar calendar = new GregorianCalendar();
		// Today as year * 10000 + month * 100 + day; Calendar.MONTH counts from 0, hence the + 1,
		// so month 3, day 7 adds 307.
		int today = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
		if (today != GameState.lastPlayDate) {
			GameState.lastPlayDate = today;
			GameState.dailyCard = -1;
			GameState.todayCollected = 0;
		}
		GameState.launchCount++;
		return true;
	}

	/**
	 * Failures in AdStateStore.saveSettings and in writing are ignored. MODE_PRIVATE replaces the
	 * previous file.
	 */
	boolean saveUserData() {
		FileOutputStream stream = null;
		try {
			AdStateStore.saveSettings();
		} catch (Exception ignored) {
		}
		try {
			stream = openFileOutput("User.dat", Context.MODE_PRIVATE);
			GameState.saveState(new DataOutputStream(stream));
		} catch (Exception ignored) {
		} finally {
			closeQuietly(stream);
		}
		// AdStateStore.saveData runs after the file is closed, outside the try blocks.
		AdStateStore.saveData();
		return true;
	}

	/**
	 * Shows startImage in slot view slot (0 to 5) and, with animate, starts the first half-flip
	 * that CardFlipListener completes with endImage. The view is looked up if bindSideViews has
	 * not filled it, and a null drawable leaves the slot untouched.
	 */
	void showSlotCard(int slot, int startImage, int endImage, boolean animate) {
		ImageView[] slots = GameState.slotViews;
		if (slots[slot] == null) {
			slots[slot] = (ImageView) findViewById(spreadSlotIds[slot]);
		}
		ImageView view = GameState.slotViews[slot];
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(startImage);
		currentDrawable = drawable;
		if (drawable != null) {
			view.setImageDrawable(drawable);
			if (true == animate) {
				// Rotates 0 to 90 degrees about the view centre over flipDurationMs, ending
				// edge-on.
				float centerX = view.getWidth() / 2.0F;
				float centerY = view.getHeight() / 2.0F;
				flipAnimation = new Rotate3dAnimation(0.0F, 90.0F, centerX, centerY, 0.0F, false);
				flipAnimation.setDuration(flipDurationMs);
				flipAnimation.setInterpolator(new LinearInterpolator());
				flipAnimation.setAnimationListener(new CardFlipListener(view, endImage));
				view.startAnimation(flipAnimation);
				// Recorded so Back and the close methods can stop the flip.
				GameState.animatingView = view;
			}
		}
	}

	/**
	 * Same card-to-suit split and texts as fillResultRow, but for the card dialog's own views and
	 * with larger title and subtitle sizes; the flip button calls it again with the other
	 * orientation.
	 */
	void fillCardDialog(int card, int reversed) {
		int index;
		int suit;
		if (22 > card) {
			index = card;
			suit = 0;
		} else {
			int minor = card - 22;
			suit = minor / 14 + 1;
			index = minor % 14;
		}
		ImageView image = (ImageView) dialogView.findViewById(R.id.CARD_IMAGE);
		TextView title = (TextView) dialogView.findViewById(R.id.CARD_DIALOG_TITLE);
		TextView subtitle = (TextView) dialogView.findViewById(R.id.CARD_DIALOG_SUBTITLE);
		if (suit != 0) {
			if (suit == 1 || suit == 2 || suit == 3 || suit == 4) {
				int suitIndex = suit - 1;
				title.setText(rankNames[index] + " of " + suitNames[suitIndex]);
				if (reversed == 0) {
					subtitle.setText("(" + rankNamesKorean[index] + " " + suitNamesKorean[suitIndex] + ")");
				} else {
					subtitle.setText("(" + rankNamesKorean[index] + " " + suitNamesKorean[suitIndex] + " : \uc5ed)");
				}
			}
		} else {
			title.setText(AssetTables.englishNames[index]);
			if (reversed == 0) {
				subtitle.setText("( " + AssetTables.koreanNames[index] + " )");
			} else {
				subtitle.setText("( " + AssetTables.koreanNames[index] + " : \uc5ed )");
			}
		}
		image.setImageDrawable(currentDrawable = (BitmapDrawable) getResources().getDrawable(AssetTables.cardImage(suit, index, reversed)));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameState.screenWidth * 12 / GameState.screenDensity);
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, GameState.screenWidth * 11 / GameState.screenDensity);
		float detailSize = GameState.screenWidth * 7 / GameState.screenDensity;
		TextView detail0 = (TextView) dialogView.findViewById(R.id.CARD_DETAIL0);
		detail0.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailSize);
		detail0.setText(AssetTables.cardDetails[card][reversed][0]);
		TextView detail1 = (TextView) dialogView.findViewById(R.id.CARD_DETAIL1);
		detail1.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailSize);
		detail1.setText(AssetTables.cardDetails[card][reversed][1]);
		TextView detail2 = (TextView) dialogView.findViewById(R.id.CARD_DETAIL2);
		detail2.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailSize);
		detail2.setText(AssetTables.cardDetails[card][reversed][2]);
		TextView detail3 = (TextView) dialogView.findViewById(R.id.CARD_DETAIL3);
		detail3.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailSize);
		detail3.setText(AssetTables.cardDetails[card][reversed][3]);
		TextView detail4 = (TextView) dialogView.findViewById(R.id.CARD_DETAIL4);
		detail4.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailSize);
		detail4.setText(AssetTables.cardDetails[card][reversed][4]);
		TextView detail5 = (TextView) dialogView.findViewById(R.id.CARD_DETAIL5);
		detail5.setTextSize(TypedValue.COMPLEX_UNIT_SP, detailSize);
		detail5.setText(AssetTables.cardDetails[card][reversed][5]);
	}

	// First half of the flip: once the card is edge-on, swaps the image and turns it the rest of the way.
	private class CardFlipListener implements Animation.AnimationListener {
		private ImageView view;
		private int nextDrawable;

		public CardFlipListener(ImageView view, int nextDrawable) {
			this.view = view;
			this.nextDrawable = nextDrawable;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The second half runs only while the state is still 123; it is posted to the view so
			// it starts after this animation ends, turns -90 to 0 degrees showing the new image,
			// and finishes in CardFlipBackListener. Otherwise animatingView is cleared and no
			// second half runs.
			if (123 == GameState.state) {
				view.post(new Runnable() {
					@Override
					public void run() {
						float centerX = view.getWidth() / 2.0F;
						float centerY = view.getHeight() / 2.0F;
						flipAnimation = new Rotate3dAnimation(-90.0F, 0.0F, centerX, centerY, 0.0F, false);
						flipAnimation.setDuration(flipDurationMs);
						flipAnimation.setInterpolator(new LinearInterpolator());
						currentDrawable = (BitmapDrawable) getResources().getDrawable(nextDrawable);
						view.setImageDrawable(currentDrawable);
						flipAnimation.setAnimationListener(new CardFlipBackListener());
						view.startAnimation(flipAnimation);
						GameState.animatingView = view;
					}
				});
			} else {
				GameState.animatingView = null;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Ends a flip: if the state is still 123 it moves the reading to 124, which picks the next
	 * card or ends the picking; animatingView is cleared either way.
	 */
	private class CardFlipBackListener implements Animation.AnimationListener {
		public CardFlipBackListener() {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (123 == GameState.state) {
				changeState(124);
			}
			GameState.animatingView = null;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
}
