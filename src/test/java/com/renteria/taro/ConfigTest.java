/*
 * Tests the config file loader, the update notice it opens, the settings rows in the database, and
 * the versioned Info.dat file. The loader reads the URL in the "taro.configUrl" property, which
 * freshProcess clears before and after each test; startWith sets it to a local file before
 * AppDriver.start. variant copies the checked-in sample config with a chosen version and length,
 * to show that a notice needs both a whole file and a newer version, and opens once. The last two
 * tests write old-format data by hand and check what loads and what is written back.
 */
package com.renteria.taro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import res.R;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	/**
	 * A path relative to the working directory, read by the loader and by variant.
	 */
	static final File STAND_IN = new File("stubs/config/tp.txt");

	/** The statics a new process starts with, so no test sees a notice another left. */
	@Before
	@After
	public void freshProcess() {
		// AppDriver.start only sets its default URL when this property is missing, so clearing it
		// keeps one test's file from reaching another.
		System.clearProperty("taro.configUrl");
		AdStateStore.configLoaded = false;
		MainActivity.dialogShowing = false;
	}

	static MainActivity startWith(File config) {
		System.setProperty("taro.configUrl", config.toURI().toString());
		return AppDriver.start().get();
	}

	@Test
	public void updateNoticeFromTheConfigFileOpensTheLink() {
		MainActivity main = startWith(STAND_IN);
		AppDriver.waitUntil("the update notice", () -> AdStateStore.updateNoticeShown);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals("새 버전이 나왔습니다.\n업데이트 하시겠습니까?\n",
				((TextView) notice.findViewById(R.id.updateMessage)).getText().toString());

		// The OK button starts a view intent for the store page and finishes the activity.
		notice.findViewById(R.id.updateOkButton).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.renteria.taro", view.getDataString().trim());
		assertTrue(main.isFinishing());
	}

	/** Runs the loader as the app does, on the executor made synchronous. */
	static void load(File config) {
		// Runs the loader as the app does; idle(50) delivers its main-thread result.
		new UrlConfigLoader().execute(config.toURI().toString());
		AppDriver.idle(50);
	}

	/**
	 * Keeps the first keepLines lines and puts version in the second line; a keepLines of
	 * indexOf("_e_") drops the "_e_" line and all after it.
	 */
	static File variant(int keepLines, String version) throws Exception {
		List<String> lines = Files.readAllLines(STAND_IN.toPath(), StandardCharsets.UTF_8);
		lines = lines.subList(0, keepLines);
		lines.set(1, version);
		File file = File.createTempFile("config", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
		return file;
	}

	@Test
	public void noticeOnlyForANewerVersionFromAWholeFileAndOnlyOnce() throws Exception {
		// AsyncTask work then runs inline on the calling thread, so each load has finished when
		// execute returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		List<String> lines = Files.readAllLines(STAND_IN.toPath(), StandardCharsets.UTF_8);

		// A whole file parses, but version "1" is not newer than the app, so no notice.
		startWith(variant(lines.size(), "1"));
		assertTrue("a whole file parsed", AdStateStore.configLoaded);
		assertFalse("version 1 is not newer than the app", AdStateStore.updateNoticeShown);

		// Version "2" would be newer, but the file ends before "_e_", so it counts as not loaded
		// and opens no notice.
		load(variant(lines.indexOf("_e_"), "2"));
		assertFalse("a file cut short before _e_", AdStateStore.configLoaded);
		assertFalse(AdStateStore.updateNoticeShown);

		load(STAND_IN);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		// Cancelling closes the notice and clears dialogShowing.
		notice.findViewById(R.id.updateCancelButton).performClick();
		assertFalse(notice.isShowing());
		assertFalse(MainActivity.dialogShowing);

		// After another load and a menu click the latest dialog is still the cancelled one, so the
		// notice does not open a second time.
		load(STAND_IN);
		GameState.majorButton.performClick();
		assertEquals(notice, ShadowDialog.getLatestDialog());
	}

	@Test
	public void settingsRowsOldThenNewAndSavedByUpdateOrInsert() {
		DatabaseHolder.init(RuntimeEnvironment.getApplication());
		DatabaseHolder.open();
		// Old-format row, in order: launch count, last date, same-day count, four strings, then
		// "40,20,1,2" for the two percents, the counter and the gap, the request code "2222", and
		// the pending ads "3,4".
		String old = String.join(AppDataStore.separator, "7", "20240101", "2", "a", "b", "c", "d", "40,20,1,2", "2222", "3,4");
		DatabaseHolder.db.execSQL("INSERT INTO app_data (name, ver, data) VALUES (?, ?, ?)",
				new Object[]{AppDataStore.rowNames[0], 1, old});
		AppDataStore.loadSettings();
		assertEquals(Arrays.asList(7, 20240101, 2, 2222, 40, 20, 1, 2), Arrays.asList(AdStateStore.launchCount,
				AdStateStore.lastDate, AdStateStore.sameDayCount, AdStateStore.requestCode, AdStateStore.primaryPercent,
				AdStateStore.secondaryPercent, AdStateStore.primaryCounter, AdStateStore.fullAdGapSeconds));
		assertEquals(Arrays.asList(3, 4), AdStateStore.pendingAds);

		AdStateStore.fullAdWeights = "1,1";
		// The first save writes the settings; the second, after new values, has to replace that
		// row rather than add one beside it.
		AppDataStore.saveSettings();
		AdStateStore.launchCount = 9;
		AdStateStore.fullAdWeights = "9,8";
		AdStateStore.adCounters = "70,10,5,6";
		AdStateStore.requestCode = 3333;
		AdStateStore.lastError = "3333\nnote\n";
		AdStateStore.pendingAds.add(5);
		AppDataStore.saveSettings();

		// Clearing the list first shows that 3, 4, 5 come back from the database, not from memory.
		AdStateStore.pendingAds.clear();
		AppDataStore.loadSettings();
		// The saved adCounters "70,10,5,6" come back as the two percents, the counter and the gap.
		assertEquals(Arrays.asList(9, 3333, 70, 10, 5, 6), Arrays.asList(AdStateStore.launchCount,
				AdStateStore.requestCode, AdStateStore.primaryPercent, AdStateStore.secondaryPercent,
				AdStateStore.primaryCounter, AdStateStore.fullAdGapSeconds));
		assertEquals("9,8", AdStateStore.fullAdWeights);
		assertEquals("3333\nnote\n", AdStateStore.lastError);
		assertEquals(Arrays.asList(3, 4, 5), AdStateStore.pendingAds);
	}

	@Test
	public void olderInfoFileKeepsLaterDefaultsAndPauseWritesTheCurrentVersion() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		int today = GameState.getTodayDate();
		// Hand-writes an Info.dat of version 140316: three booleans, then twelve ints, with
		// today's date in the fourth int so the same-day count carries on.
		try (DataOutputStream out = new DataOutputStream(app.openFileOutput("Info.dat", 0))) {
			out.writeInt(140316);
			out.writeBoolean(false);
			out.writeBoolean(false);
			out.writeBoolean(true);
			for (int v : new int[]{20, 90, 8, today, 4, 6, 70, 2000, 9, 3, 700, 12}) out.writeInt(v);
		}
		// Setting 1 first shows that a field missing from the older file is set to its default,
		// 15000, not left as it was.
		AdStateStore.timeoutMs = 1;
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
		assertEquals(Arrays.asList(20, 90, 6, 70, 2000, 9, 3, 700, 12), Arrays.asList(AdStateStore.checkIntervalMin,
				AdStateStore.refreshSec, AdStateStore.showCount, AdStateStore.percentLimit, AdStateStore.bannerDelayMs,
				AdStateStore.maxAdsPerDay, AdStateStore.adClickCount, AdStateStore.splashDelayMs, AdStateStore.fullAdLastDay));
		assertEquals("fields newer than 140316 keep their defaults", Arrays.asList(0, 3000, 15000, 3, 1111),
				Arrays.asList(AdStateStore.fullAdMinGapMs, AdStateStore.minDisplayMs, AdStateStore.timeoutMs,
						AdStateStore.maxRetries, AdStateStore.fullAdCode));
		// The stored same-day count 4 plus this launch gives 5; the launch count is reset and then
		// counted once.
		assertEquals("same day", 5, AdStateStore.sameDayCount);
		assertEquals("reset before 160822, then counted", 1, AdStateStore.launchCount);

		main.pause();
		try (DataInputStream in = new DataInputStream(app.openFileInput("Info.dat"))) {
			// Pausing writes the file in the newer format, version 160822 first.
			assertEquals(160822, in.readInt());
		}
		AdStateStore.loadData();
		// Loading again adds one more launch to each count and keeps minDisplayMs's default.
		assertEquals(6, AdStateStore.sameDayCount);
		assertEquals(2, AdStateStore.launchCount);
		assertEquals(3000, AdStateStore.minDisplayMs);
	}
}
