package com.renteria.taro;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Persists ad state as one separator-joined string per row in the app_data table. Row 0 holds the
 * older field layout and row 1 the current layout that saveSettings writes.
 */
public abstract class AppDataStore {
	static String data;
	static int version;
	final static String[] columns = {"name", "ver", "data"};
	final static String[] rowNames = {"NewSysInfo", "NewSysInfo20250811"};

	static String separator = "\u2606"; // like a star

	static void initialize() {}

	/**
	 * Update a row in the table
	 *
	 * @param row Row number to update
	 * @return true if at least one row was updated
	 */
	static boolean updateRow(int row)
	{
		ContentValues updatedValues = new ContentValues();
		String where;

		updatedValues.put("name", rowNames[row]);
		updatedValues.put("ver", 1501131034);
		updatedValues.put("data", data);

		where = "name = '" + rowNames[row] + "'"; // matching name will return only one row

		// True only when a row with this name already existed. saveSettings uses this to decide
		// whether to insert.
		return 0< DatabaseHolder.db.update("app_data", updatedValues, where, null);
	}

	/**
	 * Insert a row in the table
	 *
	 * @param row Row number
	 * @return The row ID of the inserted row.
	 */
	static long insertRow(int row)
	{
		ContentValues values = new ContentValues();

		values.put("name", rowNames[row]);
		values.put("ver", 1501131034);
		values.put("data", data);
		
		return DatabaseHolder.db.insert("app_data", null, values);
	}

	/**
	 * Read a row from the table
	 *
	 * @param row Row number
	 * @return true if successful; false otherwise.
	 */
	static boolean readRow(int row)
	{
		Cursor c = DatabaseHolder.db.query("app_data", columns, "name=?",
				new String[]{rowNames[row]}, null, null, null);
		boolean answer;

		// Zero matching rows counts as a failed read and leaves data and version unchanged, as
		// does more than one.
		if (1 == c.getCount()) {
			c.moveToFirst();
			version = c.getInt(1);
			data = c.getString(2);
			answer = true;
		} else {
			answer = false;
		}
		
		c.close();
		return answer;
	} 

	static void createTable(SQLiteDatabase database)
	{
		// The name column is UNIQUE, so each entry of rowNames can exist at most once.
		String createString = "CREATE TABLE app_data (name TEXT UNIQUE NOT NULL,ver INTEGER,data TEXT);";
		database.execSQL(createString);
	}

	static void dropTable(SQLiteDatabase database) {
		database.execSQL("DROP TABLE IF EXISTS app_data");
	}

	static void parseCounters() {
		// adCounters must hold at least four comma-separated integers. If one fails to parse, the
		// fields before it keep their new values and the rest keep their old ones.
		String[] countersStr = AdStateStore.adCounters.split(",");
		try {
			AdStateStore.primaryPercent = Integer.parseInt(countersStr[0]);
			AdStateStore.secondaryPercent = Integer.parseInt(countersStr[1]);
			AdStateStore.primaryCounter = Integer.parseInt(countersStr[2]);
			AdStateStore.fullAdGapSeconds = Integer.parseInt(countersStr[3]);
		} catch (Exception e) {
			// Ignore parse errors
		}
	}

	/**
	 * Reads the older layout, where adCounters is at index 7 and the pending list at index 9. Any
	 * parse or index error stops loading midway and is swallowed.
	 */
	static int loadSettingsOld()
	{
		try {		
			if (readRow(0)) {
			    if (null != data) {			    
					// split takes a regular expression. The star is literal, but a separator with
					// regex meaning would change how the string is cut.
					String[] dataStr = data.split(separator);
					
					AdStateStore.launchCount = Integer.parseInt(dataStr[0]);
					AdStateStore.lastDate = Integer.parseInt(dataStr[1]);
					AdStateStore.sameDayCount = Integer.parseInt(dataStr[2]);
					AdStateStore.adCounters = dataStr[7];

					AdStateStore.requestCode = Integer.parseInt(dataStr[8]);
					AdStateStore.pendingAds.clear();
					
					if (null != dataStr[9]) {
                        String[] adNos; 
                        adNos = dataStr[9].split(",");
                        int v;
	                    
                        for (int i = 0; i < adNos.length; i++) {
                            v = Integer.parseInt(adNos[i]);
                            AdStateStore.pendingAds.add(v);
                        }
                    }
				}
			}
		}catch (Exception e) {}

		return 0;
	}

	/**
	 * Indices must match the order saveSettings writes: launchCount at 0 through lastError at 7,
	 * then the pending ad list at 8.
	 */
	static int loadSettingsNew()
	{
		try {		
			if (readRow(1)) {
			    if (null != data) {			    
					String[] dataStr = data.split(separator);

					AdStateStore.launchCount = Integer.parseInt(dataStr[0]);
					AdStateStore.lastDate = Integer.parseInt(dataStr[1]);
					AdStateStore.sameDayCount = Integer.parseInt(dataStr[2]);
					AdStateStore.fullAdWeights = dataStr[3];
					AdStateStore.bannerWeights = dataStr[4];
					AdStateStore.adCounters = dataStr[5];

					AdStateStore.requestCode = Integer.parseInt(dataStr[6]);
					AdStateStore.lastError = dataStr[7];
					AdStateStore.pendingAds.clear();
					
					// With no pending ads the saved field is empty and split drops trailing empty
					// fields. dataStr[8] then throws, and the catch leaves pendingAds cleared.
					if (null != dataStr[8]) {
                        String[] adNos; 
                        adNos = dataStr[8].split(",");
                        int v;
	                    
                        for (int i = 0; i < adNos.length; i++) {
                            v = Integer.parseInt(adNos[i]);
                            AdStateStore.pendingAds.add(v);
                        }
                    }
				}
			}
		}catch (Exception e) {}

		return 0;
	}


	static void loadSettings() {
		try{
			// The old row is read first, so values from the new row, when present, override it.
			loadSettingsOld();
			loadSettingsNew();
		}
		catch (Exception e) {
            createTable(DatabaseHolder.db);
		}
		
		parseCounters();
	}

	static void saveSettings() {
        int i;
        
		// The field order here defines the indices loadSettingsNew reads. Change both together.
		data = 	Integer.toString(AdStateStore.launchCount)+separator;
		data +=	AdStateStore.lastDate+separator;
		data +=	AdStateStore.sameDayCount+separator;
		data +=	AdStateStore.fullAdWeights+separator;
		data +=	AdStateStore.bannerWeights+separator;
		data +=	AdStateStore.adCounters+separator;
		data +=	AdStateStore.requestCode+separator;
		data +=	AdStateStore.lastError+separator;
		
		// Pending ads are joined with commas, e.g. [3, 7] gives "3,7".
		for (i = 0; i < AdStateStore.pendingAds.size(); i++) {
		    if (0 != i) {
		        data += "," + AdStateStore.pendingAds.get(i);
		    } else {
			    data += AdStateStore.pendingAds.get(0);
			}
		}
		
		data += separator;

		// Update first and insert only when no row matched. The UNIQUE name prevents a second row.
		if (!updateRow(1))
        	insertRow(1);
	}
}
