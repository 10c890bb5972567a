/*
 * Holds app-wide ad and launch state in static fields and persists it to the private file Info.dat
 * as a fixed sequence of DataOutputStream values. initDefaults resets most fields, reads the
 * locale and package version, then calls loadData, so stored values replace the defaults while
 * fields missing from an older file keep them. loadData reads the file, updates the same-day and
 * launch counters, and saves straight back through bumpLaunchCount. saveData writes the newest
 * layout in exactly the order loadData reads it, so a field added or moved in one method must be
 * matched in the other.
 */
package com.renteria.taro;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public abstract class AdStateStore
{
	public static boolean fullAdLoaded;
	static boolean fullAdShown;
	static boolean fullAdPending;
    static boolean adEnabled = true;
	public static int launchCount;
	public static int showCount;
	public static int sameDayCount;
	public static int dayOfMonth;
	public static int percentLimit;
	public static int todayDate;
	public static int lastDate;
	public static int splashDelayMs;
	public static int fullAdLastDay;
	public static int fullAdMinGapMs;
	public static int minDisplayMs;
	public static int fullAdCode;
	public static int bannerDelayMs;
	public static int fullAdIndex;
	public static int fullAdTodayCount;
	public static int fullAdTotalCount;
	public static int maxAdsPerDay;
	public static int timeoutMs;
	public static int maxRetries;
	public static int requestCode = 11111;
	public static int configValue;
	public static int configSlot;
	public static int maxRetryLevel = 4;
	public static int extraCounter;
	public static int lastAdTime;
	public static int adCountTotal;
	public static int sdkVersion;
    public static int refreshSec;
    public static int checkIntervalMin;
    public static int adClickCount;
	/**
	 * Raw list whose entries must be Integer: saveData casts each element when writing, and
	 * loadData refills it with boxed ints from the file.
	 */
	public static ArrayList shownAdIds = new ArrayList();
	public static String	intervalRatio 	= "5,10";
	public static String    fullAdWeights   = "5,4,3,2,1";
	public static String    bannerWeights   = "5,4,3,2,1";
	public static String    adCounters      = "0,30,2,3,4,5,6,7,8,9";
	static ArrayList pendingAds = new ArrayList();
	public static boolean configLoaded = false;
	public static int latestVersionCode = 0;
	public static String updateUrl = "";
	public static String updateNotice = "";
	public static String lastSession = "";
	public static String lastError = "";
	public static int errorCount = 0;
	public static boolean isKorean = false;
	public static int languageIndex = 0; 	//0: Korean, 1: other
	public static int appVersionCode = 0;
	public static String appVersionName = null;
	public static boolean updateNoticeShown = false;
	public static boolean isFirstLaunch = false;
	public static int primaryPercent = 100;
	public static int primaryCounter = 0;
	public static int secondaryPercent = 100;
	public static int fullAdGapSeconds = 0;
	static boolean wideLayout;

	/**
	 * Adds one launch and saves the whole state at once, so the count survives even if nothing
	 * else saves later; a count that wraps to a negative value is negated.
	 */
	static void bumpLaunchCount()
	{
		launchCount = (launchCount + 1);
		if (launchCount < 0)
		{
			launchCount = -launchCount;
		}

		AdStateStore.saveData();
	}

	/**
	 * Resets the state to built-in defaults, then loads the file over them; returns true even when
	 * loading fails.
	 */
	static boolean initDefaults()
	{
		Locale localeObj = Locale.getDefault();
		GameState.logDebug("AdTest", localeObj.getLanguage());
		// Only the language code ko selects index 0; every other locale selects 1.
		boolean isKoreanLocale = Locale.getDefault().getLanguage().equals("ko");
		if (true == isKoreanLocale)
		{
			AdStateStore.isKorean = true;
			AdStateStore.languageIndex = 0;
		}
		else
		{
			AdStateStore.isKorean = false;
			AdStateStore.languageIndex = 1;
		}

		AdStateStore.fullAdShown = false;
		AdStateStore.fullAdPending = false;
        AdStateStore.adEnabled = true;
		AdStateStore.checkIntervalMin = 15;
		AdStateStore.refreshSec = 60;

		AdStateStore.launchCount = 0;
		AdStateStore.lastDate = 0;
		AdStateStore.sameDayCount = 0;
		AdStateStore.showCount = 0;
		AdStateStore.percentLimit = 100;
		AdStateStore.bannerDelayMs = 1020;
		AdStateStore.updateNoticeShown = false;
		AdStateStore.maxAdsPerDay = 5;
		AdStateStore.adClickCount = 0;
		AdStateStore.extraCounter = 0;
		AdStateStore.splashDelayMs = 530;
   		AdStateStore.fullAdLastDay = 0;
		AdStateStore.fullAdMinGapMs = 0;
		AdStateStore.minDisplayMs = 3000;
		AdStateStore.timeoutMs = 15000;
		AdStateStore.maxRetries = 3;
		AdStateStore.fullAdIndex = 0;
		AdStateStore.fullAdTodayCount = 0;
		AdStateStore.fullAdTotalCount = 0;
		AdStateStore.fullAdLoaded = false;
		AdStateStore.fullAdCode = 1111;
        
        AdStateStore.shownAdIds.clear();
		int loadedConfig = 0;
		AdStateStore.configValue = loadedConfig;
		// configSlot is the tens digit of configValue, here 0 because the default value is 0.
		AdStateStore.configSlot = (loadedConfig / 10) % 10;
		AdStateStore.maxRetryLevel = 4;
		AdStateStore.lastAdTime = 0;
		AdStateStore.adCountTotal = 0;
		//extract sdk version
		AdStateStore.sdkVersion = Build.VERSION.SDK_INT;
		//extract app version
		try {
			// If the package lookup throws NameNotFoundException, the stack trace is printed and
			// both version fields keep their earlier values.
			PackageInfo packageInfo = MainActivity.appContext.getPackageManager().getPackageInfo(MainActivity.appContext.getPackageName(), 0);
			AdStateStore.appVersionCode = packageInfo.versionCode;
			AdStateStore.appVersionName = packageInfo.versionName;
			// A version name ending in either of the two spellings matched here caps maxAdsPerDay
			// at 1, though loadData can replace that with a stored value from a file at level
			// 140127 or later.
			if (true == AdStateStore.appVersionName.matches(".*tstore") 
				|| true == AdStateStore.appVersionName.matches(".*Tstore"))
			{
				AdStateStore.maxAdsPerDay = 1;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Runs last so that stored values overwrite these defaults; its result is ignored.
		AdStateStore.loadData();
		return true;
	}

	/**
	 * Returns false when Info.dat can't be opened or fully read, as on a launch before any save.
	 * Fields read before the failure keep their new values, and the counter updates and save below
	 * are skipped.
	 */
	static boolean loadData()
	{
		Calendar now = new GregorianCalendar();
		// Packs the date into one integer as year * 10000 + month * 100 + day, adding 1 to the
		// month because Calendar.MONTH counts from 0, so equal values mean the same day.
		int todayVal = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		AdStateStore.todayDate = todayVal;
		AdStateStore.dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
		// Set before reading so that a failed read leaves sameDayCount at 0 and lastDate at today.
		AdStateStore.sameDayCount = 0;
		AdStateStore.lastDate = todayVal;

		FileInputStream fileInput = null;
		DataInputStream dataInput = null;
		try
		{
			Context appContext = MainActivity.appContext;
			fileInput = appContext.openFileInput("Info.dat");
			dataInput = new DataInputStream(fileInput);

			// The version marker decides which later blocks exist; saveData always writes 160822,
			// so files it produces contain every block below.
			int version = dataInput.readInt();
			AdStateStore.fullAdShown = dataInput.readBoolean();
			AdStateStore.fullAdPending = dataInput.readBoolean();
			AdStateStore.adEnabled = dataInput.readBoolean();
			AdStateStore.checkIntervalMin = dataInput.readInt();
			AdStateStore.refreshSec = dataInput.readInt();
			AdStateStore.launchCount = dataInput.readInt();
			AdStateStore.lastDate = dataInput.readInt();
			AdStateStore.sameDayCount = dataInput.readInt();
			AdStateStore.showCount = dataInput.readInt();
			AdStateStore.percentLimit = dataInput.readInt();

			// Fields added in later file versions are read only when present
			if (140127 <= version)
			{
				AdStateStore.bannerDelayMs = dataInput.readInt();
				AdStateStore.maxAdsPerDay = dataInput.readInt();

				if (140316 <= version)
				{
					AdStateStore.adClickCount = dataInput.readInt();
					AdStateStore.splashDelayMs = dataInput.readInt();
					AdStateStore.fullAdLastDay = dataInput.readInt();
				}

				if (140321 <= version)
				{
					AdStateStore.fullAdMinGapMs = dataInput.readInt();
					AdStateStore.minDisplayMs = dataInput.readInt();
				}

				if (140403 <= version)
				{
					AdStateStore.timeoutMs = dataInput.readInt();
				}

				if (140520 <= version)
				{
					AdStateStore.maxRetries = dataInput.readInt();
				}

				if (140711 <= version)
				{
					AdStateStore.fullAdTodayCount = dataInput.readInt();
					AdStateStore.fullAdTotalCount = dataInput.readInt();
					AdStateStore.fullAdCode = dataInput.readInt();
					GameState.logDebug("FullAd", "Loaded Data " + AdStateStore.fullAdCode + " " + AdStateStore.fullAdTodayCount + " " + AdStateStore.fullAdTotalCount);
				}

				if (150226 <= version)
				{
					AdStateStore.extraCounter = dataInput.readInt();
				}

				if (160822 <= version)
				{
					// The list is stored as a count followed by that many ints; a count of 0 or
					// less reads no entries.
					int listSize = dataInput.readInt();

					AdStateStore.shownAdIds.clear();
					int index = 0;
					if (index < listSize)
					{
						do
						{
							int entry = dataInput.readInt();
                            AdStateStore.shownAdIds.add(entry);
							index += 1;
						}
						while (index < listSize);
					}

					int loadedConfig = dataInput.readInt();
					AdStateStore.configValue = loadedConfig;
					// Tens digit of the stored value: for 1234, 1234 / 10 = 123 and 123 % 10 = 3.
					AdStateStore.configSlot = (loadedConfig / 10) % 10;
					AdStateStore.lastAdTime = dataInput.readInt();
					AdStateStore.adCountTotal = dataInput.readInt();
				}
				else
				{
					// Files at a level from 140127 up to, but not including, 160822 reset
					// launchCount to 0 here, before it is bumped below.
					AdStateStore.launchCount = 0;
				}

				GameState.logDebug("FullAd", "G LoadData " + AdStateStore.shownAdIds.size());
			}
		}
		catch (Exception ex)
		{
			return false;
		}
		finally
		{
			// Runs on success and failure alike, so the file is closed even when reading stops
			// early.
			GameState.closeQuietly(fileInput);
		}

		// Only a stored date equal to today raises the repeat-launch count; a new day starts it
		// again.
		if (AdStateStore.lastDate == AdStateStore.todayDate)
		{
			AdStateStore.sameDayCount += 1;
		}
		else
		{
			AdStateStore.sameDayCount = 0;
		}

		AdStateStore.lastDate = AdStateStore.todayDate;
		// bumpLaunchCount also calls saveData, so the new date and counts reach the file before
		// this method returns.
		bumpLaunchCount();

		// With fullAdShown and fullAdPending both set, pending is cleared only on launches whose
		// count ends in 5: 15 % 10 = 5 clears it, 14 leaves it. This change is not saved until the
		// next saveData call.
		int cycleMod = AdStateStore.launchCount;
		if (true == AdStateStore.fullAdShown)
		{
			if (true == AdStateStore.fullAdPending)
			{
				if (5 == cycleMod % 10)
				{
					AdStateStore.fullAdPending = false;
				}
			}
		}

		return true;
	}

	/**
	 * Returns true whether or not the write succeeded, since any exception is caught and dropped.
	 */
	static boolean saveData()
	{
		// Saving to file
		FileOutputStream fileOutput = null;
		DataOutputStream dataOutput = null;
		try
		{
			// Needs MainActivity.currentActivity to be set; if it is null, openFileOutput can't be
			// called, the catch takes the exception and nothing is written.
			Context appContext = MainActivity.currentActivity;
			// MODE_PRIVATE replaces any earlier contents.
			fileOutput = appContext.openFileOutput("Info.dat", Context.MODE_PRIVATE);
			dataOutput = new DataOutputStream(fileOutput);


			dataOutput.writeInt(160822);
			dataOutput.writeBoolean(AdStateStore.fullAdShown);
			dataOutput.writeBoolean(AdStateStore.fullAdPending);
			dataOutput.writeBoolean(AdStateStore.adEnabled);
			dataOutput.writeInt(AdStateStore.checkIntervalMin);
			dataOutput.writeInt(AdStateStore.refreshSec);
			dataOutput.writeInt(AdStateStore.launchCount);
			dataOutput.writeInt(AdStateStore.lastDate);
			dataOutput.writeInt(AdStateStore.sameDayCount);
			dataOutput.writeInt(AdStateStore.showCount);
			dataOutput.writeInt(AdStateStore.percentLimit);
			dataOutput.writeInt(AdStateStore.bannerDelayMs);
			dataOutput.writeInt(AdStateStore.maxAdsPerDay);
			dataOutput.writeInt(AdStateStore.adClickCount);
			dataOutput.writeInt(AdStateStore.splashDelayMs);
			dataOutput.writeInt(AdStateStore.fullAdLastDay);
			dataOutput.writeInt(AdStateStore.fullAdMinGapMs);
			dataOutput.writeInt(AdStateStore.minDisplayMs);
			dataOutput.writeInt(AdStateStore.timeoutMs);
			dataOutput.writeInt(AdStateStore.maxRetries);
			dataOutput.writeInt(AdStateStore.fullAdTodayCount);
			dataOutput.writeInt(AdStateStore.fullAdTotalCount);
			dataOutput.writeInt(AdStateStore.fullAdCode);
			dataOutput.writeInt(AdStateStore.extraCounter);
			// Count first, then each entry, matching the loop in loadData; a non-Integer entry
			// makes the cast throw, and the file then holds only what was written before it.
			int size = AdStateStore.shownAdIds.size();
			dataOutput.writeInt(size);
			if(size > 0)
			{
				for(int i=0;i<size;i++)
				{
						dataOutput.writeInt((Integer) AdStateStore.shownAdIds.get(i));
				}
			}

			dataOutput.writeInt(AdStateStore.configValue);
			dataOutput.writeInt(AdStateStore.lastAdTime);
			dataOutput.writeInt(AdStateStore.adCountTotal);
		}
		catch (Exception ex)
		{

		}
		finally
		{
			GameState.closeQuietly(fileOutput);
		}

		return true;
	}

	/**
	 * Delegates to AppDataStore.saveSettings and returns true regardless of its outcome.
	 */
	static boolean saveSettings()
	{
		AppDataStore.saveSettings();
		return true;
	}
}
