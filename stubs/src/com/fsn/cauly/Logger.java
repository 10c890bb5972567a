// Stand-in for the Cauly SDK's logger: writes through android.util.Log.
package com.fsn.cauly;

import android.util.Log;

public class Logger {

    static final String TAG = "Cauly";

    public enum LogLevel {
        Verbose, Debug, Info, Warn, Error
    }

    public static void writeLog(LogLevel level, String message) {
        switch (level) {
            case Verbose:
                Log.v(TAG, message);
                break;
            case Debug:
                Log.d(TAG, message);
                break;
            case Info:
                Log.i(TAG, message);
                break;
            case Warn:
                Log.w(TAG, message);
                break;
            default:
                Log.e(TAG, message);
                break;
        }
    }
}
