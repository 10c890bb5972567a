/*
 * A content provider that answers a query on exactly the URI in contentUri with a one-row cursor
 * whose single is_installed column is true. A caller that gets this row back can tell that a
 * provider with this authority is installed. Every other URI gets null, and insert, update, delete
 * and getType do nothing.
 */
package com.renteria.taro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class _checkProvider extends ContentProvider {
    public static final Uri contentUri = Uri.parse("content://com.renteria.app5");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The whole URI must match, so any appended path or query string yields null.
        if (uri.equals(contentUri)) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "is_installed" });
            cursor.addRow(new Object[] { Boolean.TRUE });
            return cursor;
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
