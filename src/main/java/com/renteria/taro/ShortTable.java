/*
 * Fills the shared 32768-entry table from the asset R.dat, read as big-endian shorts, for
 * SeededShortGenerator.
 */
package com.renteria.taro;

import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ShortTable {
	static short[] table;

	static void loadTable()
	{
		AssetManager am = MainActivity.appContext.getAssets();		
		
		table = new short[32768];
		
		InputStream is = null;
		DataInputStream in = null;

		int i = 0;

		try {
			is = am.open("R.dat");
			in = new DataInputStream(is);

			// An IOException, including early end of file, ends the loop silently, and unread
			// entries stay 0.
			for (i = 0; i<32768; i++) 
				table[i] = in.readShort();
		} catch (IOException e) {
		} finally {
			if (is != null) {
				try { is.close(); } catch (IOException e) {}
    		}
		}
	}	
}
