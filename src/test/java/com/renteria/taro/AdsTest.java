/*
 * Checks the app's ads under Robolectric: the banner's life with the activity, the full-screen
 * ad's weighting and gap, lowered music while it shows, recovery when it fails to show, and the
 * installed-app check at start. startWithAds starts the app the way a new process does and waits
 * for every ad manager to report loaded; the tests then set the shared static counters of
 * AdStateStore and AdManager by hand to force or block a full ad. AppDriver runs the main looper
 * on its clock while sleeping for real so the worker threads can finish.
 */
package com.renteria.taro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import res.R;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/** Starts the app as a new process would, with the ad SDKs not yet set up, and lets every ad preload. */
	private static ActivityController<MainActivity> startWithAds() {
		// Clears the flag so the start path sets the ad SDKs up again instead of seeing the state
		// an earlier test left in the same JVM.
		AdManager.initialized.set(false);
		ActivityController<MainActivity> main = AppDriver.start();
		AppDriver.waitUntil("the ads to preload", () -> CaulyFullAdManager.loaded && FullAdManager.loaded
				&& NativeAdManager.loaded && RewardAdManager.loaded);
		return main;
	}

	@Test
	public void bannerFollowsTheActivityLifecycle() {
		ActivityController<MainActivity> main = startWithAds();
		// The banner is expected as the only child of the static frameLayout, whose parent is the
		// activity's MAINLAYOUT view.
		AdView banner = (AdView) MainActivity.frameLayout.getChildAt(0);
		assertEquals(1, MainActivity.frameLayout.getChildCount());
		assertSame(main.get().findViewById(R.id.MAINLAYOUT), banner.getParent());
		assertEquals("version 1.0 takes the release unit", AdConfig.bannerAdUnitId, banner.adUnitId);
		assertFalse(banner.paused || banner.destroyed);

		main.pause().stop();
		assertTrue(banner.paused);

		// Coming back to the foreground puts in a new banner and destroys the old one, so the
		// frame still holds exactly one.
		main.restart().start().resume();
		AdView fresh = (AdView) MainActivity.frameLayout.getChildAt(0);
		assertNotSame(banner, fresh);
		assertTrue(banner.destroyed);
		assertEquals(1, MainActivity.frameLayout.getChildCount());
		assertFalse(fresh.paused || fresh.destroyed);

		main.pause().stop().destroy();
		assertTrue(fresh.destroyed);
	}

	/** Makes the next chance show a full ad, then gathers a major reading's cards, which gives that chance. */
	private static void gatherWithAFullAdDue(MainActivity main) {
		// With a weight of 100 and the counter at 0, the first chance raises the counter to 100
		// and shows; a zero gap and a zero last-shown time keep the gap from blocking it.
		AdStateStore.primaryPercent = 100;
		AdStateStore.primaryCounter = 0;
		AdStateStore.fullAdGapSeconds = 0;
		AdManager.lastShownTime = 0;
		GameState.majorButton.performClick();
		main.findViewById(R.id.DECK2).performClick();
		// State 113 is the opened deck; pressing spreadButton at that point is what gives the
		// chance for a full ad.
		AppDriver.waitUntil("the cards to open out", () -> GameState.state == 113);
		GameState.spreadButton.performClick();
	}

	@Test
	public void aFullAdBetweenGatheringAndSpreadLowersTheMusicWhileItShows() {
		MainActivity main = startWithAds().get();
		AudioManager audio = AdManager.audioManager;
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);

		gatherWithAFullAdDue(main);
		// The looper runs one task at a time so the moment the ad is on screen can be seen, with
		// music volume 10 lowered to 3.
		runTasksUntil("the full ad", () -> AdManager.fullAdShowing);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		runTasksUntil("the full ad to close", () -> !AdManager.fullAdShowing);
		long closed = SystemClock.uptimeMillis();
		// Only CaulyFullAdManager's ad is spent and expected to reload, while FullAdManager's
		// stays loaded.
		assertFalse("Cauly was shown, not AdMob", CaulyFullAdManager.loaded || !FullAdManager.loaded);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		AppDriver.waitUntil("the spread", () -> GameState.state == 121);
		assertEquals(10, GameState.visibleCount);
		AppDriver.waitUntil("the music to come back", () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 10);
		// The volume goes back to 10 only after the spread, and at least 1000 ms of looper time
		// after the ad closed.
		assertTrue(SystemClock.uptimeMillis() - closed >= 1000);
	}

	@Test
	public void fullAdKeepsItsGapAndWeighting() {
		startWithAds();
		AdStateStore.primaryPercent = 60;
		AdStateStore.primaryCounter = 0;
		AdStateStore.fullAdGapSeconds = 30;
		AdManager.lastShownTime = 0;
		// The counter goes 0 to 60, under 100, so no ad; the next call takes it to 120, shows, and
		// takes 100 off, leaving 20.
		assertFalse("60 lies in 0..99", AdManager.showFullAd());
		assertEquals(60, AdStateStore.primaryCounter);
		assertTrue("120 shows", AdManager.showFullAd());
		assertEquals(20, AdStateStore.primaryCounter);
		AppDriver.idle(50);
		assertFalse("Cauly was shown and reloads later", CaulyFullAdManager.loaded);

		// Within the 30 s gap the call refuses and the counter stays 20; moving lastShownTime back
		// 30 lets the weighting run again, 20 to 80 with no ad, then 80 to 140, which shows and
		// leaves 40.
		assertFalse("within 30 s of the last one", AdManager.showFullAd());
		assertEquals(20, AdStateStore.primaryCounter);
		AdManager.lastShownTime -= 30;
		assertFalse(AdManager.showFullAd());
		assertEquals("the gap has passed, so the weighting applies", 80, AdStateStore.primaryCounter);
		// CaulyFullAdManager is still reloading after its show, so FullAdManager's ad is the one
		// expected to show.
		assertTrue("AdMob shows in Cauly's place", AdManager.showFullAd());
		assertEquals(40, AdStateStore.primaryCounter);
		AppDriver.idle(50);
		assertFalse(AdManager.fullAdShowing);
	}

	@Test
	public void anAdMobAdThatFailsToShowLetsTheReadingGoOnAndLoadsAnother() {
		MainActivity main = startWithAds().get();
		// Marking CaulyFullAdManager's ad as not loaded sends the full ad to FullAdManager's
		// interstitial.
		CaulyFullAdManager.loaded = false;
		// Takes the callback the app set on the loaded interstitial, so the failure reaches the
		// app's own handler.
		FullScreenContentCallback callback = ReflectionHelpers.getField(FullAdManager.interstitialAd, "callback");
		InterstitialAd failing = new InterstitialAd() {
			@Override
			public void show(Activity activity) {
				// The failure is posted to the main looper rather than called inside show, so it
				// arrives after show returns.
				new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToShowFullScreenContent(new AdError(1, "not shown")));
			}
		};
		FullAdManager.interstitialAd = failing;

		gatherWithAFullAdDue(main);
		AppDriver.waitUntil("the spread", () -> GameState.state == 121);
		assertFalse(AdManager.fullAdShowing);
		AppDriver.waitUntil("a new ad", () -> FullAdManager.loaded);
		// After the failure a new interstitial object has been loaded in place of the failing one.
		assertNotSame(failing, FullAdManager.interstitialAd);
	}

	/** Runs the main looper's due tasks one at a time, so a state between two of them can be seen. */
	private static void runTasksUntil(String what, BooleanSupplier condition) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The 15 s limit is wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			// When nothing is due, a 2 ms real sleep lets worker threads post new tasks before the
			// next check.
			if (looper.isIdle()) AppDriver.sleep(2);
			else looper.runOneTask();
		}
	}

	@Test
	public void installedAppsAreCheckedAtStart() {
		// Resets the check state so the start runs the check again; afterwards the state is -1 and
		// only the last of the six entries is marked installed.
		InstalledAppChecker.mCheckState = 0;
		AppDriver.start();
		assertArrayEquals(new boolean[] {false, false, false, false, false, true}, InstalledAppChecker.mInstalled);
		assertEquals(-1, InstalledAppChecker.mCheckState);
	}
}
