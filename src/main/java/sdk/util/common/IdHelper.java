package sdk.util.common;

import android.content.SharedPreferences;

import java.util.UUID;

/** An identifier of this install: made once and kept in prefs "d_data". */
public class IdHelper {
    private static final String KEY = "install_identifier";

    public static synchronized String getIdentifier() {
        SpHelper.ensureInit();
        SharedPreferences sp = SpHelper.context.getSharedPreferences("d_data", 0);
        String id = sp.getString(KEY, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
