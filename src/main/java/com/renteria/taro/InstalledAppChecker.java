package com.renteria.taro;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import res.R;

public abstract class InstalledAppChecker {
	/**
	 * appNames, packageNames, appNameRes, iconRes and marketUrls are parallel arrays. Keep their
	 * order and length in step.
	 */
	static String[] appNames = {
			"피부애",
			"타로 플러스",
			"매일 8잔",
			"일주일 다이어트",
			"힐링 타로",
			"심플 다이어트 노트"};

	static String[] packageNames = {
			"com.renteria.naturepack",
			"com.renteria.taro",
			"com.renteria.watercheck",
			"com.renteria.oneweekdiet",
			"com.renteria.healingtarot",
			"com.renteria.dietnote"};

	static int[] appNameRes = {
			R.drawable.name_naturepack,
			R.drawable.name_taro,
			R.drawable.name_watercheck,
			R.drawable.name_oneweekdiet,
			R.drawable.name_healingtarot,
			R.drawable.name_dietnote};

	static int[][] iconRes = {
			{R.drawable.icon_naturepack},
			{R.drawable.icon_taro},
			{R.drawable.icon_watercheck},
			{R.drawable.icon_oneweekdiet},
			{R.drawable.icon_healingtarot},
			{R.drawable.icon_dietnote}};

	static boolean mInstalled[];
	static int mCheckState;

	static String marketUrls[] = {
			"market://details?id=com.renteria.naturepack",
			"market://details?id=com.renteria.taro",
			"market://details?id=com.renteria.watercheck",
			"market://details?id=com.renteria.oneweekdiet",
			"market://details?id=com.renteria.healingtarot",
			"market://details?id=com.renteria.dietnote"
	};

	/**
	 * 모든 설치된 앱 정보 확인 - 프로바이더를 통해 각 앱의 설치 여부를 확인한다
	 */
	static void checkInstalled() {
		mInstalled = new boolean[appNames.length];
		ContentResolver resolver = MainActivity.currentActivity.getContentResolver();

		for (int i = 0; i < appNames.length; i++) {
			// The provider authority is chosen by index i, not by package name. Reordering the
			// arrays changes which authority each app maps to.
			Uri appUri = Uri.parse("content://com.renteria.app" + i);
			try {
				Cursor cursor = resolver.query(appUri, null, null, null, null);
				if (cursor != null) {
					// A cursor with no rows leaves mInstalled[i] false, as does a null cursor.
					if (cursor.moveToFirst()) {
						// 'is_installed' 필드가 있으면 '설치됨'으로 간주
						int fieldIndex = cursor.getColumnIndex("is_installed");
						if (fieldIndex != -1) {
							mInstalled[i] = true;
							Log.d("AppCheck", appNames[i] + " is installed.");
						} else {
							// is_installed 필드가 없으면 미설치로 표시
							mInstalled[i] = false;
							Log.d("AppCheck", appNames[i] + " does not have 'is_installed' column.");
						}
					}

					cursor.close();
				} else {
					// 커서 반환 실패 -> 앱이 설치되지 않았거나 Provider를 처리할 수 없음
					Log.e("AppCheck", "Failed to query " + appNames[i] + "'s Content Provider.");
				}
			} catch (Exception e) {
				// 컨텐트 프로바이더 접근 중 오류는 앱이 프로바이더를 제공하지 않거나 권한 문제가 있음을 나타냄
				// 이 경우 mInstalled[i]는 기본값인 false로 유지됨
				Log.e("AppCheck", "Error querying " + appNames[i] + "'s Content Provider: " + e.getMessage());
			}
		}

		// Set even when every query failed. It marks completion, not success.
		mCheckState = -1; // 검사가 끝났음을 표시
	}
} // end of InstalledAppChecker class
