/*
 * Drives a reward ad under Robolectric through request, cached replay, expiry, show, cancel and
 * failure, checking the listener's calls in order. Each test builds ads with rewardAd, whose
 * listener turns every callback into a string in a list, so one list comparison checks both the
 * order and the arguments. Callbacks that go through the main looper appear only after idle();
 * those that appear before it were answered on the spot from an ad already held for the same app
 * code. Load times are kept per app code in the "REWARD_EXPIRE_MAP" preference, and storeLoadTime
 * ages them to reach the expiry cases.
 */
package com.fsn.cauly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaulyRewardAdTest {
	/**
	 * JUnit makes a new test object for each test, so each test gets its own set-up activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** A reward ad for appCode whose listener writes each event into events. */
	private static CaulyRewardAd rewardAd(String appCode, List<String> events) {
		CaulyRewardAd ad = new CaulyRewardAd();
		ad.setAdInfo(new CaulyAdInfoBuilder(appCode).build());
		ad.setRewardAdListener(new CaulyRewardAdListener() {
			// The paid flag is part of the string, so "received true" means onReceiveRewardAd was
			// called with isPaidAd set.
			public void onReceiveRewardAd(CaulyRewardAd ad, boolean isPaidAd) { events.add("received " + isPaidAd); }
			public void onFailedToReceiveRewardAd(CaulyRewardAd ad, int code, String msg) { events.add("failed " + code); }
			public void onShowRewardAd(CaulyRewardAd ad) { events.add("shown"); }
			public void onFailedToShowRewardAd(CaulyRewardAd ad, int code, String msg) { events.add("not shown " + code); }
			public void onClosedRewardAd(CaulyRewardAd ad) { events.add("closed"); }
			public void onClickRewardAd(CaulyRewardAd ad) { events.add("clicked"); }
		});
		return ad;
	}

	/**
	 * Runs every task already due on the main looper, which is where the ad posts its listener
	 * calls.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rewardAdIsRequestedShownAndRewards() {
		List<String> events = new ArrayList<>();
		CaulyRewardAd ad = rewardAd("reward-show", events);
		ad.requestRewardAd(activity);
		idle();
		assertEquals(List.of("received true"), events);
		assertTrue(ad.canShow());

		List<CaulyRewardItem> rewards = new ArrayList<>();
		// rewards::add is the reward callback; each reward item the ad hands out lands in the
		// list.
		ad.show(activity, rewards::add);
		idle();
		assertEquals(List.of("received true", "shown", "closed"), events);
		// One show gives exactly one item, of type "reward" and amount 1.
		assertEquals(1, rewards.size());
		assertEquals("reward", rewards.get(0).getRewardType());
		assertEquals(1, rewards.get(0).getRewardAmount());
	}

	@Test
	public void requestChecksTheScreenSizeAndReplaysACachedAd() {
		List<String> events = new ArrayList<>();
		CaulyRewardAd sized = rewardAd("reward-size", events);
		// A size without the "x" separator is refused, and the listener gets a failure with code
		// 0; the same ad then succeeds with "720x1280".
		sized.requestRewardAd(activity, "720");
		idle();
		assertEquals(List.of("failed 0"), events);
		sized.requestRewardAd(activity, "720x1280");
		idle();
		assertEquals(List.of("failed 0", "received true"), events);

		List<String> second = new ArrayList<>();
		CaulyRewardAd again = rewardAd("reward-size", second);
		// A second ad with the same app code is answered before idle(), and the later idle() adds
		// nothing, so the held ad is replayed without a new request.
		again.requestRewardAd(activity, new FrameLayout(activity));
		assertEquals("answered at once from the cache", List.of("received true"), second);
		idle();
		assertEquals("and nothing requested", List.of("received true"), second);

		List<CaulyRewardItem> rewards = new ArrayList<>();
		again.show(activity, rewards::add);
		idle();
		// The second caller's list gets "shown" but no "closed", while its reward callback still
		// gets the item.
		assertEquals(List.of("received true", "shown"), second);
		assertEquals("the reward reaches the second caller", 1, rewards.size());
	}

	@Test
	public void aCachedAdExpiresAndCancelDropsIt() {
		String code = "reward-expiry";
		// Sets this app code's expiry to 60 s; canShow below still follows the 86,400 s limit,
		// while the replay on request follows the 60 s one.
		BDPrefUtil.setHashMap(activity, "CONFIG_INTER_EXPIRE_SEC_MAP", Map.of(code, "60"));
		List<String> events = new ArrayList<>();
		CaulyRewardAd first = rewardAd(code, events);
		first.requestRewardAd(activity);
		idle();
		// 86,399,000 ms is 86,399 s, one second inside the 86,400 s limit, so canShow is true;
		// 86,401,000 ms is one second past it.
		first.loadTime = System.currentTimeMillis() - 86_399_000;
		assertTrue(first.canShow());
		first.loadTime = System.currentTimeMillis() - 86_401_000;
		assertFalse("past REWARD_EXPIRE_SEC (86400 s)", first.canShow());

		// Stored 50 s ago, which is under 60 s, so a new ad for this code is answered at once; at
		// 61 s nothing comes until idle() lets a fresh request finish.
		storeLoadTime(code, System.currentTimeMillis() - 50_000);
		List<String> second = new ArrayList<>();
		rewardAd(code, second).requestRewardAd(activity);
		assertEquals("within 60 s the cache answers", List.of("received true"), second);
		storeLoadTime(code, System.currentTimeMillis() - 61_000);
		List<String> third = new ArrayList<>();
		rewardAd(code, third).requestRewardAd(activity);
		assertEquals("expired: a new request", List.of(), third);
		idle();
		assertEquals(List.of("received true"), third);

		List<String> cancelled = new ArrayList<>();
		CaulyRewardAd ad = rewardAd("reward-cancel", cancelled);
		ad.requestRewardAd(activity);
		idle();
		// Cancelling drops the held ad for "reward-cancel": another instance's show then fails
		// with code 200, and the cancelled ad's own listener gets nothing after its "received
		// true".
		ad.cancel();
		List<String> other = new ArrayList<>();
		rewardAd("reward-cancel", other).show(activity, item -> {});
		assertEquals(List.of("not shown 200"), other);
		assertEquals(List.of("received true"), cancelled);
	}

	@Test
	public void aLoadingAdIsNotReplayedAndAReplayKeepsTheLoadTime() {
		String code = "reward-loading";
		// The first request has not run yet, so the second ad for the same code finds nothing
		// loaded to replay and only hears back after idle().
		rewardAd(code, new ArrayList<>()).requestRewardAd(activity);
		List<String> second = new ArrayList<>();
		CaulyRewardAd early = rewardAd(code, second);
		early.requestRewardAd(activity);
		assertEquals("nothing has loaded yet", List.of(), second);
		idle();
		assertEquals(List.of("received true"), second);

		// A load time 1,000,000 ms old is stored; the replayed ad must take over that time, and
		// the stored value must stay as it was instead of being set to now.
		long loadedAt = System.currentTimeMillis() - 1_000_000;
		early.loadTime = loadedAt;
		storeLoadTime(code, loadedAt);
		CaulyRewardAd replayed = rewardAd(code, new ArrayList<>());
		replayed.requestRewardAd(activity);
		assertEquals(loadedAt, replayed.loadTime);
		assertEquals(String.valueOf(loadedAt), BDPrefUtil.getHashMap(activity, "REWARD_EXPIRE_MAP").get(code));
	}

	@Test
	public void showNeedsNeitherListener() {
		rewardAd("reward-quiet", new ArrayList<>()).requestRewardAd(activity);
		idle();
		// An ad with no listener set can still show and pay out its reward.
		CaulyRewardAd quiet = new CaulyRewardAd();
		quiet.setAdInfo(new CaulyAdInfoBuilder("reward-quiet").build());
		List<CaulyRewardItem> rewards = new ArrayList<>();
		quiet.show(activity, rewards::add);
		idle();
		assertEquals(1, rewards.size());

		List<String> events = new ArrayList<>();
		CaulyRewardAd ad = rewardAd("reward-no-item", events);
		ad.requestRewardAd(activity);
		idle();
		// A null reward callback still lets the ad show and close, with both events reported.
		ad.show(activity, null);
		idle();
		assertEquals(List.of("received true", "shown", "closed"), events);
	}

	@Test
	public void lifecycleCallbacksAreDroppedOnRepeatCancelAndFailure() {
		// Reads the application's private lifecycle-callback list by reflection, so its size shows
		// whether the ad is registered.
		List<?> callbacks = ReflectionHelpers.getField(activity.getApplication(), "mActivityLifecycleCallbacks");
		int before = callbacks.size();
		CaulyRewardAd ad = rewardAd("reward-callbacks", new ArrayList<>());
		ad.requestRewardAd(activity);
		ad.requestRewardAd(activity);
		assertEquals("a repeated request stays registered once", before + 1, callbacks.size());
		ad.cancel();
		assertEquals(before, callbacks.size());
		ad.requestRewardAd(activity);
		// A load failure has to unregister as well, not only cancel.
		ad.onFailedToLoad(-100, "no fill");
		assertEquals(before, callbacks.size());
	}

	/**
	 * Reads the whole map and writes it back, so other app codes' load times stay in place.
	 */
	private void storeLoadTime(String code, long time) {
		Map<String, String> loadTimes = BDPrefUtil.getHashMap(activity, "REWARD_EXPIRE_MAP");
		loadTimes.put(code, String.valueOf(time));
		BDPrefUtil.setHashMap(activity, "REWARD_EXPIRE_MAP", loadTimes);
	}
}
