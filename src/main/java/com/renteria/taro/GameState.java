/*
 * Keeps the game's shared state in static fields: screen metrics, layout views, card picks,
 * collection statistics and the current mode and phase. initGameState reads the display metrics
 * and resets the counters. loadState and saveState move the persistent counters and the
 * collected-card log through data streams in one fixed order. setState switches top-level screens
 * by hiding the old mode's views, showing the new ones and calling setPhase for the first phase,
 * and setPhase accepts some phases only after certain others; both post handler message 10 after a
 * change. After a mode change setState tries showUpdateDialog, which first checks toastShowing,
 * kept by the toast helpers, so it never opens over a visible toast.
 */
package com.renteria.taro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import res.R;


/**
* 게임의 상태, 데이터 및 초기화를 관리합니다.
*/
public abstract class GameState {


	/**
	 * saveState writes this as the first int of every save; loadState reads that int and throws it
	 * away without comparing.
	 */
	public static int SAVE_MAGIC = 1305120731;


	
	/**
	 * Kept so the OK button handler in showUpdateDialog can build and start the view intent for
	 * updateUrl.
	 */
	static Intent updateIntent;

	
	public static FallingItem[] sparkles = new FallingItem[7];

	public static ImageView[] slotViews = new ImageView[6];

	public static Rect   singleSlotRect    = new Rect();
	public static Rect   dirtyRect    = new Rect();
	/**
	 * Both arrays hold nulls until initGameState fills them with two and three new Rect objects.
	 */
	public static Rect[] pairSlotRects    = new Rect[2];
	public static Rect[] tripleSlotRects   = new Rect[3];
	public static Rect   tableRect   = new Rect();
	
	public static Handler handler;	
	static boolean dataChanged;

	public static Toast toast;
	public static boolean toastShowing;
	public static TextView noticeText;
	public static float flyProgress   = 0.0f;
	public static float flyStartX;

	public static int   selectedTopic;

	public static float glowRadiusX;
	public static float glowRadiusY;


	public static int  deckY                   = 0;
	public static int  deckX                 = 0;
	public static float  flyTargetX;
	public static float  flyTargetY;	  
	public static float  flyStartY;
	public static float  flyAngle;
	public static float  spreadAngleStep;

	/**
	 * One position and one availability entry per major card, 22 in all, the same count as
	 * majorCards.
	 */
	public static float[] cardX = new float[22];
	public static float[] cardY = new float[22];
	public static boolean[] cardAvailable = new boolean[22];

	public static int animStep;
	public static int cardHalfWidth;
	public static int stepIndex;
	public static int cardWidth;
	public static int cardHeight;
	public static int maxDailyCollect = 5;
	public static int selectedSuit = -1;
	public static int cardCount = 20;
	public static int visibleCount = 20;
	public static int pickStep;
	public static int touchedCard;
	public static int selectedPage;
	/**
	 * A date packed as year*10000 + month*100 + day. Zero after initGameState, so the first
	 * resetDailyIfNewDay always sees a new day.
	 */
	public static int lastPlayDate = 0;
	/**
	 * -1 means no daily card; both resetDailyIfNewDay and initGameState put it back to -1.
	 */
	public static int dailyCard = -1;
	public static int todayCollected = 0;
	public static int collectedLogCount = 0;
	public static int majorCount = 0;
	public static int minorCount = 0;
	public static int threeCardCount = 0;
	public static int dailyCount = 0;
	public static int resultCount = 0;
	public static int launchCount = 0;
	/**
	 * The top-level screen chosen by setState (0 or 100 to 104). initGameState sets -1, so the
	 * first setState runs the default cleanup branch.
	 */
	public static int mode;
	/**
	 * The last phase accepted by setPhase, which checks some new phases against this value.
	 */
	public static int state;

	public static int screenWidth;
	public static int screenHeight;
	public static int screenDensity;

	/**
	 * Picks for the current spread. setState writes -1 into one, two or three slots depending on
	 * the mode.
	 */
	public static int[] pickedCards = new int[3];
	public static int[] pickedReversed = new int[3];
	/**
	 * Holds card ids in save order, with -1 marking an empty slot; only the first collectedLogCount
	 * entries are read back into the statistics.
	 */
	public static byte[] collectedLog = new byte[78];
	/**
	 * Collected cards per group, rebuilt by loadState: index 0 counts the 22 major cards, and 1 to
	 * 4 each count one run of 14 minor cards.
	 */
	public static int[] collectedPerPack = new int[5];
	/**
	 * One flag per card id from 0 to 77, set by loadState for each logged id.
	 */
	public static boolean[] collected = new boolean[78];

	public static boolean isLoaded;
	public static boolean layoutReady;
	public static boolean isPaused;
	public static boolean sparklesReady;
	public static boolean resultShown;
	
	public static RelativeLayout tableLayout;
	public static RelativeLayout cardCutLayout;
	public static RelativeLayout majorLayout;
	public static LinearLayout minorDeck;
	public static LinearLayout sideBar;
	public static LinearLayout cutLayout1;
	public static LinearLayout hintBar;
	public static LinearLayout cutLayout2;
	public static LinearLayout majorDeck;
	public static LinearLayout suitBar;
	public static LinearLayout deckBar;
	public static LinearLayout cutLayout3;
	public static LinearLayout cardCollectLayout;
	public static View touchView;
	public static View topMenu;
	public static View sideMenu;
	public static View majorCardsMenu;
	public static View gameView;
	public static View resultPanel;
	public static View cardPackMenu;
	public static View animatingView;
	public static TextView hintCountText;
	public static TextView descriptionText;
	public static TextView pickThreeText0;
	public static TextView titleText;
	public static TextView pickThreeText1;
	public static TextView packTypeText;
	public static TextView pickThreeText2;
	public static TextView singleSlotText;
	public static ImageView slotSingle;
	public static ImageView slotPairLeft;
	public static ImageView slotPairRight;
	public static ImageView slotTripleLeft;
	public static ImageView slotTripleCenter;
	public static ImageView slotTripleRight;
	public static ImageView singleSlotCards;
	public static ImageView pointerImage;
	public static ImageButton dailyButton;
	public static ImageButton deckHelpButton;
	public static ImageButton deckButton0;
	public static ImageButton deckButton1;
	public static ImageButton deckButton2;
	public static ImageButton majorButton;
	public static ImageButton minorButton;
	public static ImageButton threeCardButton;
	public static ImageButton collectionButton;
	public static ImageButton deckButton3;
	public static ImageButton deckButton4;
	public static ImageButton deckButton5;
	public static ImageButton suitButton0;
	public static ImageButton hintPlusButton;
	public static ImageButton dialogCloseButton;
	public static ImageButton suitButton1;
	public static ImageButton suitButton2;
	public static ImageButton gatherButton;
	public static ImageButton spreadButton;
	public static ImageButton suitButton3;
	public static ImageButton resultButton;
	/**
	 * A new dialog is built on every showing, and both button listeners dismiss whatever this
	 * field holds.
	 */
	static Dialog updateDialog = null;
	static LayoutInflater dialogInflater;
	static View dialogView;
	public static ImageButton[] majorCards = new ImageButton[22];
	public static ImageButton[] minorCards = new ImageButton[14];
	public static ImageButton[] tabBackgrounds = new ImageButton[5];
	public static ImageButton[] tabButtons = new ImageButton[5];

	/**
	 * Returns a constant false, so setState always goes on to showUpdateDialog.
	 */
	public static boolean isAdDisabled() {
		return false;
	}

	/**
	 * 1일 1회 초기화: 오늘 날짜가 저장된 날짜와 다르면 일일 횟수/보너스 초기화
	 */
	static void resetDailyIfNewDay()
	{
		GregorianCalendar cal = new GregorianCalendar();
		// Calendar.MONTH counts from zero, hence the +1. Packing year, month and day into one int
		// lets a plain != detect a changed day.
		int today = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH)+1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
		// On a new day only the daily card and today's collected count reset; lifetime counters
		// stay as they are.
		if (today != lastPlayDate) {
			lastPlayDate = today;
			dailyCard = -1;
			todayCollected = 0;
		}
	}

	/**
	 * 업데이트 알림 다이얼로그를 표시합니다.
	 * @return 다이얼로그가 표시되면 true, 그렇지 않으면 false
	 */
	public static boolean showUpdateDialog()
	{
		// 토스트, 전면 광고 또는 다이얼로그 표시 중일 때는 표시하지 않음
		if (true == toastShowing || true == AdManager.fullAdShowing || true == MainActivity.dialogShowing) {
			// Declines while a toast, a full-screen ad or another dialog is up, so the update
			// notice never stacks on top of them.
			return false;
		} else {
			// Any exception while building the dialog clears configLoaded, so every later call
			// returns false at the first check.
			try {
				// Runs only once a config file has been read; updateUrl must be non-null and not
				// "none" because it becomes the URI the OK button opens.
				if (true == AdStateStore.configLoaded) {
					if (AdStateStore.updateUrl == null)
						return false;
					if (0 == AdStateStore.updateUrl.compareTo("none"))
						return false;
					// Shown only while appVersionCode is below latestVersionCode and
					// updateNoticeShown is still false; setting it below limits this to one showing.
					if (AdStateStore.appVersionCode < AdStateStore.latestVersionCode && !AdStateStore.updateNoticeShown) {
						updateDialog = new Dialog(MainActivity.appContext);	
						dialogInflater = (LayoutInflater)MainActivity.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        dialogView = dialogInflater.inflate(R.layout.update_dialog, 
				                (ViewGroup) MainActivity.currentActivity.findViewById(R.id.updateDialogRoot));
				        
				        // Integer division happens before the cast. With a 1080 px width at 420
				        // dpi, 10800 / 420 gives 25, so the title is 25 sp.
				        float tv1TextSize  = (int)((screenWidth * 10) / screenDensity);
						TextView dialogTitleText = (TextView) dialogView.findViewById(R.id.updateTitle);
						dialogTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tv1TextSize);
						dialogTitleText.setText("업데이트 알림");

						float tv2TextSize  = (int)((screenWidth * 8) / screenDensity);
						TextView dialogContentText = (TextView) dialogView.findViewById(R.id.updateMessage);
						dialogContentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tv2TextSize);
						// The message body comes from AdStateStore.updateNotice, read together
						// with updateUrl.
						dialogContentText.setText(AdStateStore.updateNotice);
						
						// The same scaling uses the height: 2340 px at 420 dpi gives 70200 / 420 =
						// 167 px for both buttons.
						int okBtnHeight = (int)((screenHeight * 30) / screenDensity);
						ImageButton okButton = (ImageButton) dialogView.findViewById(R.id.updateOkButton);
						okButton.setMinimumHeight(okBtnHeight);
						okButton.setMaxHeight(okBtnHeight);
						okButton.setOnClickListener(new View.OnClickListener()  {	
							public void onClick(View v)   {
								// 업데이트 페이지를 연 뒤 앱 종료
								updateIntent = new Intent(Intent.ACTION_VIEW, 
										Uri.parse(AdStateStore.updateUrl));	 
								// Opens updateUrl and then finishes the activity. dialogShowing is
								// cleared so later toasts and dialogs are not blocked.
								MainActivity.currentActivity.startActivity(updateIntent);
								MainActivity.currentActivity.finish();
								MainActivity.dialogShowing = false;
								updateDialog.dismiss();
							}
						});
						ImageButton cancelButton = (ImageButton) dialogView.findViewById(R.id.updateCancelButton);
						cancelButton.setMinimumHeight(okBtnHeight);
						cancelButton.setMaxHeight(okBtnHeight);
						cancelButton.setOnClickListener(new View.OnClickListener()	{
							public void onClick(View v)	{
								// Cancel only clears dialogShowing and dismisses.
								// updateNoticeShown stays true, so this method will not show the
								// notice again.
								MainActivity.dialogShowing = false;
								updateDialog.dismiss();
							}
						});
						// requestWindowFeature must come before setContentView, so the no-title
						// feature is requested first.
						updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						updateDialog.setCanceledOnTouchOutside(false);
						updateDialog.setContentView(dialogView);
						// The width is the screen width minus dpToPx(20). At density 2.625 that is
						// 1080 - 138 = 942 px.
						updateDialog.getWindow().setLayout(
								screenWidth - dpToPx(20.0f), ViewGroup.LayoutParams.WRAP_CONTENT
						);
						updateDialog.show();
						// While dialogShowing is true, showToast does nothing and this method
						// returns false, until a button clears the flag.
						MainActivity.dialogShowing = true;
						// 한 번만 표시
						AdStateStore.updateNoticeShown = true;
						return true;
					}
				}
			} catch(Exception e) {
				// 예외 발생 시 테스트 모드 비활성화
				AdStateStore.configLoaded = false;
				return false;
			}
			return false;
		}
	}
	
	/**
	 * dp 값을 픽셀로 변환한 뒤 화면 밀도를 한 번 더 곱합니다.
	 * @param dp DP 값
	 * @return 변환된 픽셀 값
	 */
	public static int dpToPx(float dp) { 
		// Example: dp 20 at density 2.625. applyDimension gives 52.5, then 2.625 * 52.5 + 0.5 =
		// 138.3, which truncates to 138.
		DisplayMetrics displayMetrics = MainActivity.appContext.getResources().getDisplayMetrics(); 
		float px = TypedValue.applyDimension( 
				            TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics); 
		return (int)(displayMetrics.density * px + 0.5f); 
	}

	
	/** 토스트 표시 중이면 취소 */
	public static void cancelToast() {
		// Only cancels a toast marked as showing. A null toast, as before createToast runs, is
		// ignored.
		if (null != GameState.toast && true == toastShowing) {
			GameState.toast.cancel();
			toastShowing = false;
		}
	}
	
	/**
	 * Must run before setState, setPhase or loadState: it allocates pairSlotRects and tripleSlotRects and
	 * clears the arrays loadState adds to.
	 */
	static boolean initGameState()
	{
		int i;
		
		for (i = 0; i < 2; i++) {
			pairSlotRects[i] = new Rect();
		}
		for (i = 0; i < 3; i++) {
			tripleSlotRects[i] = new Rect();
		}
		// Display size and densityDpi are read only here. The text and button sizes elsewhere
		// divide by screenDensity, so this method must run before them.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager)MainActivity.appContext.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		screenDensity = displayMetrics.densityDpi;
		// -1 matches no case in setState's cleanup switch, so the first mode change runs the
		// default branch.
		mode = -1;
		MainActivity.running			  = true;
		isLoaded               = false;

		// 카드 관련 초기화
		lastPlayDate = 0;
		dailyCard = -1;
		todayCollected = 0;
		collectedLogCount = 0;
		majorCount = 0;
		minorCount = 0;
		threeCardCount = 0;
		dailyCount = 0;
		resultCount = 0;
		launchCount = 0;
		// -1 marks an empty log slot. Zeroing the counts lets loadState add onto them without
		// counting anything twice.
		for (i = 0; i < 78; i++) {
			collectedLog[i] = -1;
			collected[i] = false;
		}
		for (i = 0; i < 5; i++) {
			collectedPerPack[i] = 0;
		}
		// Copies AdStateStore's launch count into the menu visit counter, which setState(0) then
		// increments.
		MainActivity.menuVisitCount = AdStateStore.launchCount;
		dataChanged              = false;		
		return true;
	}
	
	/**
	 * 저장된 상태를 로드합니다.
	 * @param inputStream 입력 스트림
	 * @return 성공 시 true, 실패 시 false
	 */
	static boolean loadState(DataInputStream inputStream)
	{
		int i;
		try {				
			// Skips the leading magic int written by saveState; its value is not checked.
			inputStream.readInt();		
			lastPlayDate = inputStream.readInt();
			dailyCard = inputStream.readInt();
			todayCollected = inputStream.readInt();
			// The read order must match saveState exactly, because the stream carries no field
			// names.
			collectedLogCount = inputStream.readInt();
			majorCount = inputStream.readInt();
			minorCount = inputStream.readInt();
			threeCardCount = inputStream.readInt();
			dailyCount = inputStream.readInt();
			resultCount = inputStream.readInt();
			launchCount = inputStream.readInt();
			// Fills collectedLog from the bytes after the eleven ints.
			inputStream.read(collectedLog);

			// 저장된 카드 통계 재계산
			for (i = 0; i < collectedLogCount; i++) {
				// Bytes are signed, so a stored -1 comes back as -1. Any id outside 0 to 77 in the
				// first collectedLogCount entries makes the array indexing throw. The method then
				// returns false, with the fields already overwritten.
				int cardId = collectedLog[i];
				int group;
				if (22 > cardId) {
					group = 0; // MAJOR
				} else {
					// Example: card 50 gives (50 - 22) / 14 + 1 = 3. Ids 22 to 35 land in group 1,
					// and 64 to 77 land in group 4.
					group = (cardId - 22) / 14 + 1; // MINOR
				}
				// Adds onto collectedPerPack, so it relies on initGameState having zeroed it. A
				// repeated id is counted twice here, but collected is simply set true again.
				collectedPerPack[group]++;
				collected[cardId] = true;
			}
		} catch(Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 현재 상태를 스트림에 저장합니다.
	 * @param outputStream 출력 스트림
	 * @return 성공 시 true, 실패 시 false
	 */
	static boolean saveState(DataOutputStream outputStream)
	{		
		try {						
			// The layout is eleven ints followed by the 78 log bytes, read back in the same order
			// by loadState.
			outputStream.writeInt(SAVE_MAGIC);			
			outputStream.writeInt(lastPlayDate);
			outputStream.writeInt(dailyCard);
			outputStream.writeInt(todayCollected);
			outputStream.writeInt(collectedLogCount);
			outputStream.writeInt(majorCount);
			outputStream.writeInt(minorCount);
			outputStream.writeInt(threeCardCount);
			outputStream.writeInt(dailyCount);
			outputStream.writeInt(resultCount);
			outputStream.writeInt(launchCount);
			// Writes all 78 log bytes, empty slots included, whatever collectedLogCount is.
			outputStream.write(collectedLog);
		} catch(Exception e) {
			return false;
		}		
		return true;
	}
	
	/**
	 * 게임 상태를 설정합니다.
	 * @param nextState 새로운 상태
	 * @return 성공 시 true, 이미 같은 상태면 false
	 */
	static boolean setState(int nextState)
	{
		switch (nextState) { 
			case 0:
				// This runs before the same-mode check, so the new-card notice appears on every
				// setState(0), even when already in mode 0.
				MainActivity.showNewCardNotice();
				break;
		}
		logDebug("State Change", "Mode " + nextState);
		if (mode == nextState) {
			// A repeated mode returns early, leaving views untouched and skipping the update
			// dialog.
			return false;
			
		} else {
			// 이전 상태의 화면 정리
			switch (mode) {
				case 0:
					topMenu.setVisibility(View.INVISIBLE);
					break;
					
				case 100:
					sideMenu.setVisibility(View.INVISIBLE);
					majorCardsMenu.setVisibility(View.INVISIBLE);
					cardCutLayout.setVisibility(View.INVISIBLE);
					cardCollectLayout.setVisibility(View.INVISIBLE);
					sideBar.setVisibility(View.INVISIBLE);
					cutLayout1.setVisibility(View.INVISIBLE);
					deckBar.setVisibility(View.INVISIBLE);
					pickedCards[0] = -1;
					break;
					
				case 101:
					sideMenu.setVisibility(View.INVISIBLE);
					majorCardsMenu.setVisibility(View.INVISIBLE);
					cardCutLayout.setVisibility(View.INVISIBLE);
					cardCollectLayout.setVisibility(View.INVISIBLE);
					sideBar.setVisibility(View.INVISIBLE);
					cutLayout2.setVisibility(View.INVISIBLE);
					suitBar.setVisibility(View.INVISIBLE);
					pickedCards[1] = pickedCards[0] = -1;
					break;
					
				case 102:
					sideMenu.setVisibility(View.INVISIBLE);
					majorCardsMenu.setVisibility(View.INVISIBLE);
					cardCutLayout.setVisibility(View.INVISIBLE);
					cardCollectLayout.setVisibility(View.INVISIBLE);
					sideBar.setVisibility(View.INVISIBLE);
					cutLayout3.setVisibility(View.INVISIBLE);
					hintBar.setVisibility(View.INVISIBLE);
					hintCountText.setVisibility(View.GONE);
					pickedCards[1] = pickedCards[0] = -1;
					break;
					
				case 103:
					majorCardsMenu.setVisibility(View.INVISIBLE);
					sideBar.setVisibility(View.INVISIBLE);
					cardCutLayout.setVisibility(View.INVISIBLE);
					cardCollectLayout.setVisibility(View.INVISIBLE);
					cutLayout1.setVisibility(View.INVISIBLE);
					pickedCards[0] = -1;
					break;
					
				case 104:
					cardPackMenu.setVisibility(View.INVISIBLE);
					// Leaving 104 makes majorDeck visible rather than hiding it.
					majorDeck.setVisibility(View.VISIBLE);
					minorDeck.setVisibility(View.INVISIBLE);
					break;
					
				// Also handles -1 from initGameState, so topMenu, sideMenu, majorCardsMenu and
				// cardPackMenu must exist before the first setState.
				default:
					topMenu.setVisibility(View.INVISIBLE);
					sideMenu.setVisibility(View.INVISIBLE);
					majorCardsMenu.setVisibility(View.INVISIBLE);
					cardPackMenu.setVisibility(View.INVISIBLE);
					pickedCards[1] = pickedCards[0] = -1;
					break;
			}
			// Set before entering the new state because setPhase(120) picks its layout from
			// mode.
			mode = nextState;
			switch (nextState) {
				case 0:
					// Counts each entry to the top menu, starting from the value copied in
					// initGameState.
					++MainActivity.menuVisitCount;
					cancelToast();
					touchView.setBackgroundResource(R.drawable.main_background);
					topMenu.setVisibility(View.VISIBLE);					
					setPhase(1);
					// Because the day is checked on each return to the menu, daily fields reset as
					// soon as the date has changed.
					resetDailyIfNewDay();
					break;
					
				case 100:
					touchView.setBackgroundResource(R.drawable.spread_background);
					// Modes 100, 101 and 102 all start at phase 101, which shows sideMenu and
					// clears selectedTopic.
					setPhase(101);
					descriptionText.setText("\uba54\uc774\uc800 \uc544\ub974\uce74\ub098 \uc911 \ud55c \uc7a5\uc744 \uc120\ud0dd\ud574\uc11c \ud589\uc6b4\uc744 \uc810\uce58\ub294 \uce74\ub4dc\uc810 \uc785\ub2c8\ub2e4.");
					deckBar.setVisibility(View.VISIBLE);
					pickStep = 0;
					pickedCards[0] = -1;
					resultShown = false;
					break;
					
				case 101:
					touchView.setBackgroundResource(R.drawable.spread_background);					
					setPhase(101);
					descriptionText.setText("\ub9c8\uc774\ub108 \uc544\ub974\uce74\ub098 \uc911 \ud55c \uc7a5\uc744 \uc120\ud0dd\ud558\uace0 \uba54\uc774\uc800 \uc544\ub974\uce74\ub098 2 \uc7a5 \uc911\uc5d0\uc11c \ud55c \uc7a5\uc744 \uc120\ud0dd\ud574\uc11c \ud589\uc6b4\uc744 \uc810\uce58\ub294 \uce74\ub4dc\uc810 \uc785\ub2c8\ub2e4.");
					suitBar.setVisibility(View.VISIBLE);
					pickStep = 1;
					pickedCards[0] = -1;
					pickedCards[1] = -1;
					resultShown = false;
					break;
				
				case 102:
					touchView.setBackgroundResource(R.drawable.spread_background);
					setPhase(101);
					descriptionText.setText("\uacfc\uac70, \ud604\uc7ac, \ubbf8\ub798\uc758 3 \uc7a5\uc758 \uce74\ub4dc\ub97c \ud1b5\ud574\uc11c \uc18c\uc6d0\ud558\ub294 \uc77c\uc774 \uc774\ub904\uc9c8 \uc218 \uc788\ub294\uc9c0 \uadf8 \uac00\ub2a5\uc131\uc744 \uc54c\uc544\ubcf4\ub294 \uce74\ub4dc\uc810\uc785\ub2c8\ub2e4.");
					hintBar.setVisibility(View.VISIBLE);
					hintCountText.setVisibility(View.VISIBLE);
					pickStep = 3;
					pickedCards[0] = -1;
					pickedCards[1] = -1;
					pickedCards[2] = -1;
					resultShown = false;
					break;
					
				// Mode 103 resets the pick but calls no setPhase and keeps the background, so
				// state keeps its previous phase.
				case 103:	
					pickStep = 0;
					pickedCards[0] = -1;
					resultShown = false;
					break;
					
				case 104:	
					touchView.setBackgroundResource(R.drawable.reading_background);
					cardPackMenu.setVisibility(View.VISIBLE);
					touchedCard = 0;
					cardPackMenu.setVisibility(View.VISIBLE);
					// setPhase accepts 200 from any state; it changes no views, and only state and
					// the posted message change.
					setPhase(200);
					selectedPage = 0;
					resultShown = false;
					break;
			}
			// Posted once per real mode change, in addition to the message setPhase already
			// posted.
			postMessage(10);
		}		
		if (true != isAdDisabled()) {
			showUpdateDialog();
		}
		return true;
	}
	
	static boolean setPhase(int nextPhase)
	{
		// 허용된 이전 단계에서만 전환
		switch (nextPhase) {
			case 112:
				// 112 is reachable only from 111 or 113, and 113 only from 111 or 112, so the two
				// can alternate. A rejected change returns false and leaves state as it was.
				if (113 != state && 111 != state) {
					return false;
				}
				break;
				
			case 113:
				if (111 != state && 112 != state) {
					return false;
				}
				break;
				
			case 120:
				// 120 is accepted only from 114, 121 from 120 or 124, and 123 from 122. Phases not
				// listed in this switch are accepted from any state.
				if (114 != state) {
					return false;
				}
				break;
		
			case 121:
				if (120 != state && 124 != state) {
					return false;
				}
				break;
				
			case 123:
				if (122 != state) {
					return false;
				}
				break;
		}
		// state holds the last accepted phase, not a value passed to setState.
		state = nextPhase;
		switch (nextPhase) {
			case 101:
				sideMenu.setVisibility(View.VISIBLE);
				selectedTopic    = -1;
				break;
				
			case 111:
				touchView.setBackgroundResource(R.drawable.reading_background);
				sideMenu.setVisibility(View.INVISIBLE);
				majorCardsMenu.setVisibility(View.VISIBLE);
				sideBar.setVisibility(View.INVISIBLE);
				titleText.setVisibility(View.INVISIBLE);
				break;
				
			case 113:
				sideBar.setVisibility(View.VISIBLE);
				break;
				
			case 120:
				sideBar.setVisibility(View.INVISIBLE);
				cardCutLayout.setVisibility(View.VISIBLE);
				// The cut layout follows the mode: 100 and 103 share cutLayout1, and modes not
				// listed show only cardCutLayout.
				switch (GameState.mode) {
					case 100:
					case 103:
						cutLayout1.setVisibility(View.VISIBLE);
						break;
					
					case 101: 
						cutLayout2.setVisibility(View.VISIBLE);
						break;
						
					case 102: 
						cutLayout3.setVisibility(View.VISIBLE);
						break;
				}
				break;
				
			case 125:
				titleText.setVisibility(View.INVISIBLE);
				cardCollectLayout.setVisibility(View.VISIBLE);					
				cancelToast();				
				break;
		}
		// Posted for every accepted phase, including phases with no view changes.
		postMessage(10);		
		logDebug("State", "" + nextPhase);
		return true;
	}
	
	/** 토스트 표시 */
	public static void showToast() {
		// While a dialog is up, the toast is not shown and toastShowing stays false.
		if (null != GameState.toast && false == MainActivity.dialogShowing) {
			GameState.toast.show();
			toastShowing = true;
		}
	}
	
	/** 토스트 생성 */
	static void createToast() {
		// LayoutInflater를 사용하여 레이아웃을 inflate
		LayoutInflater inflater = (LayoutInflater) MainActivity.appContext
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
		View layoutView = inflater.inflate(R.layout.toast_layout,
			        (ViewGroup) MainActivity.currentActivity.findViewById(R.id.toastRoot));

		// 텍스트뷰에 메시지 설정
		noticeText = (TextView) layoutView.findViewById(R.id.toastMessage);
		noticeText.setText("");
		// The same width-over-density scaling as the dialog: 1080 px at 420 dpi gives 8640 / 420 =
		// 20 sp.
		float tv1TextSize  = (int)((screenWidth * 8) / screenDensity);
		noticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tv1TextSize);

		// Toast 객체를 생성
		toast = new Toast(MainActivity.currentActivity);
		toast.setView(layoutView);
		// Centred, then moved 100 px up by the negative y offset.
		toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, -100);
		toast.setDuration(Toast.LENGTH_SHORT);
		toastShowing = false;
		// The toast starts hidden with toastShowing false, so cancelToast does nothing until
		// showToast runs.
		toast.cancel();
	}
	

	public static void closeQuietly(Closeable stream) {
		// A null stream is ignored and any IOException from close is swallowed, so this never
		// throws that exception.
		if (stream == null) return;
		try {
			stream.close();
		} catch (IOException e) {
		}
	}

	/** 오늘 날짜를 반환 (yyyyMMdd 형식) */
	static int getTodayDate() {
		GregorianCalendar cal = new GregorianCalendar();
		// Uses the same encoding as resetDailyIfNewDay, so the result compares directly with
		// lastPlayDate.
		return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
	}

	/** 테스트 모드일 때만 로그 출력 */
	static void logDebug(String tag, String message) {
		// AdConfig.loadConfig sets isTestMode when the version name contains "test" or "Test";
		// only then is anything logged.
		if (true == AdConfig.isTestMode) {
			Log.d(tag, message);
		}
	}

	/** 핸들러 메시지 전송 */
	static void postMessage(int msgId) {
		// handler must be assigned before setState or setPhase run, because both call this method.
		handler.sendMessage(handler.obtainMessage(msgId));
	}
}
