package com.renteria.taro;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The app's worker threads pace themselves with SystemClock.sleep and time themselves with
 * System.nanoTime. Robolectric's clock returns from sleep at once, which turns every worker loop
 * into a flood of redraw messages; here sleep waits for real, as on a device. The main looper's
 * clock is still advanced by the tests.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepClock extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
