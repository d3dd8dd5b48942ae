/*
 * Runs a content-provider query for a uri and hands the cursor to CursorUtil to turn into a map,
 * logging any throwable instead of passing it on.
 */
package com.oplus.instant.router.util;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public class UriQueryHelper {

    /**
     * Queries the uri and reads every row into one map; null when the query fails or gives no
     * cursor.
     */
    public static Map<String, Object> parse(Context context, Uri uri) {
        try {
            // The null projection, selection and sort order request all columns and all rows in
            // default order.
            return CursorUtil.queryToMap(context.getContentResolver().query(uri, null, null, null, null));
        } catch (Throwable e) {
            RouterLog.logThrowable("UriQueryHelper", e);
            return null;
        }
    }
}
