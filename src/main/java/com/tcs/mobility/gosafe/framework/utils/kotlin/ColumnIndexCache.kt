/*
 * Caches cursor column indices by name so repeated lookups skip Cursor.getColumnIndex. Entries,
 * including -1 misses, persist until clear.
 */
package com.tcs.mobility.gosafe.framework.utils.kotlin

import android.database.Cursor
import android.util.ArrayMap

class ColumnIndexCache {
	private val mMap = ArrayMap<String, Int>()

	fun getColumnIndex(cursor: Cursor, columnName: String): Int {
		if (!mMap.containsKey(columnName)) {
			mMap[columnName] = cursor.getColumnIndex(columnName)
		}

		return mMap[columnName]!!
	}

	fun clear() {
		mMap.clear()
	}
}
