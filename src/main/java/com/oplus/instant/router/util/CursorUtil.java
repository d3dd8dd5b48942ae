/*
 * Turns a database cursor into one flat map of column name to value. queryToMap checks the cursor,
 * reads it through readAllRows and rowToMap, and always closes it afterwards.
 */
package com.oplus.instant.router.util;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class CursorUtil {
    /**
     * Rows are merged into one map, so later rows overwrite columns with the same name: rows a=1
     * and a=2 yield a=2.
     */
    private static Map<String, Object> readAllRows(Cursor cursor) throws Throwable {
        Map<String, Object> all = new HashMap<>();
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Map<String, Object> data = rowToMap(cursor);
                all.putAll(data);
            } while (cursor.moveToNext());
        }
        return all;
    }

    /**
     * Integers become Long, floats become Double, and blobs and strings keep their types. NULL
     * cells fall to the default case and are left out of the map.
     */
    private static Map<String, Object> rowToMap(Cursor cursor) {
        Map<String, Object> data = new HashMap<>();
        for (String columnName : cursor.getColumnNames()) {
            int index = cursor.getColumnIndex(columnName);
            Object result;
            switch (cursor.getType(index)) {
                case Cursor.FIELD_TYPE_FLOAT:
                    result = cursor.getDouble(index);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    result = cursor.getLong(index);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    result = cursor.getBlob(index);
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    result = cursor.getString(index);
                    break;
                default:
                    continue;
            }
            data.put(columnName, result);
        }
        return data;
    }

    /**
     * 将游标查询转换为Map格式
     * @param cursor 数据库游标
     * @return 查询结果的Map表示，如果游标为null或已关闭则返回null
     */
    public static Map<String, Object> queryToMap(Cursor cursor) {
        // Returns null for a null or closed cursor. If reading fails, data stays null and null is
        // returned, but the finally block still closes the cursor.
        if (cursor != null && !cursor.isClosed()) {
            Map<String, Object> data = null;
            try {
                data = readAllRows(cursor);
            } catch (Throwable e) {
                RouterLog.logThrowable("ResponseUtil", e);
            } finally {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    RouterLog.logThrowable("ResponseUtil", e);
                }
            }
            return data;
        }
        return null;
    }
}
