package com.renteria.taro;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

//URL에서 서버 설정 정보를 읽어오는 AsyncTask
public class UrlConfigLoader extends AsyncTask<String, Void, String> {

	/**
	 * Expected layout: an ignored first line, the latestVersionCode integer, text up to a "_u_"
	 * line, text up to "_x_", two weight lines and the ad counters, then requestCode and text up to
	 * "_e_". Marker lines are not kept.
	 */
	@Override
	protected String doInBackground(String... urls)
	{
		if (null != urls[0]) {
			InputStream inputStream = null;
			BufferedReader reader = null;

			try{
				URL server_url = new URL(urls[0]);
				inputStream = server_url.openStream();

				if (null != inputStream) {
					InputStreamReader isr  = new InputStreamReader(inputStream, "UTF-8");
					reader = new BufferedReader(isr);
					reader.readLine();
					AdStateStore.latestVersionCode = Integer.parseInt(reader.readLine());
					String line = reader.readLine();
					AdStateStore.updateNotice = "";
					// If the stream ends before a marker, readLine returns null and indexOf throws
					// NullPointerException, which clears configLoaded.
					while (-1 == line.indexOf("_u_")) {
						AdStateStore.updateNotice += line + "\n";
						line  = reader.readLine();
					}
					line = reader.readLine();
					AdStateStore.updateUrl = "";
					while (-1 == line.indexOf("_x_")) {
						AdStateStore.updateUrl += line + "\n";
						line  = reader.readLine();
					}

					AdStateStore.fullAdWeights = reader.readLine();
					AdStateStore.bannerWeights = reader.readLine();
					AdStateStore.adCounters = reader.readLine();
					line = reader.readLine();
					// This line is parsed as requestCode and is also the first line added to
					// lastError.
					AdStateStore.requestCode = Integer.parseInt(line);
					AdStateStore.lastError = "";
					while (-1 == line.indexOf("_e_")) {
						AdStateStore.lastError += line + "\n";
						line  = reader.readLine();
					}

					// Set only after every section has parsed.
					AdStateStore.configLoaded = true;
				}

			} catch (NullPointerException e) {
				AdStateStore.configLoaded = false;
				GameState.logDebug("http", "NullPointerException Error");
			} catch (MalformedURLException e) {
				AdStateStore.configLoaded = false;
				GameState.logDebug("http", "MalformedURLException Error");
			} catch (IOException e) {
				AdStateStore.configLoaded = false;
				GameState.logDebug("http", "IOException Error");
			} catch (NumberFormatException e) {
				AdStateStore.configLoaded = false;
				GameState.logDebug("http", "NumberFormatException Error");
			} finally {
				GameState.logDebug("http", "End");
				closeQuietly(reader);
				closeQuietly(inputStream);
			}
		}

		try {
			// When urls[0] is null, this uses whatever configLoaded already held.
			if (AdStateStore.configLoaded) {
				AdStateStore.saveSettings();
				GameState.postMessage(20000);
			}
		} catch (Exception e) {}

		return null;
	}

	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}
} // end of UrlConfigLoader
