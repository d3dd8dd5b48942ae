/*
 * Tests the instant router's helpers under Robolectric. In the first test a ContentProvider
 * answers queries with one fixed row. A CallbackObserver registered on a callback URI must, when
 * that URI changes, read the row, hand it with the original params to the Callback once, and then
 * unregister itself. The second test checks that VersionRouter adds the version to a path only
 * once the platform package is installed, that Base64Decoder decodes, and that RouterLog logs a
 * throwable at ERROR.
 */
package com.oplus.instant.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.observer.CallbackObserver;
import com.oplus.instant.router.util.Base64Decoder;
import com.oplus.instant.router.util.RouterLog;
import com.oplus.instant.router.util.VersionRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    public static class ResultProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // One row: code 0 as a long, msg "ok" and a null extra. The test expects the null
            // column to be left out of the result map.
            MatrixCursor cursor = new MatrixCursor(new String[] {"code", "msg", "extra"});
            cursor.addRow(new Object[] {0L, "ok", null});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void observerAnswersTheFirstChangeOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers the provider under the authority "router.test", so the content URI below
        // resolves to it.
        Robolectric.setupContentProvider(ResultProvider.class, "router.test");
        Uri uri = Uri.parse("content://router.test/callback/1");
        List<Map<String, Object>> results = new ArrayList<>();
        CountDownLatch answered = new CountDownLatch(1);
        Map<String, Object> params = Collections.singletonMap("req", (Object) "open");
        ContentResolver resolver = context.getContentResolver();
        resolver.registerContentObserver(uri, false, new CallbackObserver(context, params, new Callback() {
            @Override
            public void onResponse(Map<String, Object> p, Map<String, Object> result) {
                assertEquals(params, p);
                results.add(result);
                answered.countDown();
            }
        }, uri));
        // Firing the change is what makes the observer query the provider and answer the callback.
        resolver.notifyChange(uri, null);
        // The answer comes from another thread, so the test waits up to 5 s on the latch rather
        // than reading results at once.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        // The code column is an integer, the null column is left out.
        assertEquals(Map.of("code", 0L, "msg", "ok"), results.get(0));
        // It unregisters right after answering, on its own thread.
        for (int i = 0; i < 50 && !shadowOf(resolver).getContentObservers(uri).isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(resolver).getContentObservers(uri).isEmpty());
    }

    @Test
    public void routesByPlatformVersionAndLogs() {
        Context context = RuntimeEnvironment.getApplication();
        // With no platform package installed, the path comes back unchanged.
        assertEquals("launch", VersionRouter.selectByVersion(context, "launch", "2"));
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.nearme.instant.platform";
        platform.versionCode = 40100;
        // With the platform package installed at versionCode 40100, the same call returns
        // "launch/2", the path joined to the version by "/".
        shadowOf(context.getPackageManager()).installPackage(platform);
        assertEquals("launch/2", VersionRouter.selectByVersion(context, "launch", "2"));

        assertEquals("hi router", Base64Decoder.decode("aGkgcm91dGVy"));

        // The throwable is logged at ERROR under tag "T". Its message is the prefix followed by
        // the exception's toString.
        RouterLog.logThrowable("T", "open failed: ", new IllegalStateException("no app"));
        ShadowLog.LogItem last = ShadowLog.getLogsForTag("T").get(ShadowLog.getLogsForTag("T").size() - 1);
        assertEquals(Log.ERROR, last.type);
        assertEquals("open failed: java.lang.IllegalStateException: no app", last.msg);
    }
}
