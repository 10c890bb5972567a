package com.renteria.taro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does and lets its main looper and worker threads run. */
final class AppDriver {
	private AppDriver() {}

	/** Launches the splash, lets its 200 ms pass and opens the MainActivity it starts. */
	static ActivityController<MainActivity> start() {
		// No test reaches the config server's host: without a setting the loader finds no file.
		if (System.getProperty("taro.configUrl") == null) System.setProperty("taro.configUrl", "file:target/no-config.txt");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash starts MainActivity", next);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		idle(50);
		return main;
	}

	/** Runs the main looper for the given time on its clock, while the worker threads run for real. */
	static void idle(long millis) {
		for (long t = 0; t < millis; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			sleep(2);
		}
	}

	/** Presses and releases a finger on the table's deck line at x, as a pick does. */
	static void touch(float x) {
		long now = SystemClock.uptimeMillis();
		GameState.touchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, GameState.deckY, 0));
		GameState.touchView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, GameState.deckY, 0));
	}

	static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
			sleep(5);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
