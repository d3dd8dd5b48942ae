/*
 * Process-wide singleton that reads battery state from the sticky battery broadcast and keeps a
 * short in-memory history of encoded readings. Each read calls registerReceiver with a null
 * receiver, which returns the last sticky intent without registering anything. The filter action
 * and extra names come from NativeBridge. recordLevel and getRecentLevels are synchronized on the
 * instance and share the levels list.
 */
package app.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;

public class BatteryMonitor {

    private Context context = null;
    /**
     * Each entry packs getLevel() * 10000 + getLevelPercent(), so level 85 and percent 85 give
     * 850085. The value -10001 marks a failed read.
     */
    private List<Integer> levels = new ArrayList<>();
    private static volatile BatteryMonitor instance;

    public synchronized void recordLevel() {
        int level = -10001;
        try {
            synchronized (this) {
                level = getLevel() * 10000 + getLevelPercent();
            }
        } catch (Exception e) {}
        levels.add(level);
        try {
            int count = levels.size();
            int maxAmount = 20;//内存中最多保留20条记录
            // Once the list grows past 20 entries it is cut to the newest 10. With 21 entries,
            // subList(11, 21) keeps indexes 11 through 20.
            if (count > maxAmount) {
                List<Integer> newLevels = new ArrayList<>(levels.subList(count - maxAmount / 2, count));
                levels.clear();
                levels = newLevels;
            }
        } catch (Throwable e) {}
    }

    private BatteryMonitor(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field. The context from the first call is kept, and
     * later arguments are ignored.
     */
    public static BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryMonitor.class) {
                if (instance == null) {
                    instance = new BatteryMonitor(context);
                }
            }
        }
        return instance;
    }

    public int isCharging() {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter((String) NativeBridge.invoke(16777217, 0, 0L, "",
                new byte[]{})));
        // Returns -1 when there is no sticky battery intent. Otherwise it returns 1 when charging
        // or full and 0 for any other status.
        if (batteryStatus == null) {
            return -1;
        }
        int status = batteryStatus.getIntExtra((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}), -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL ? 1 : 0;
    }

    public int getLevel() {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter((String) NativeBridge.invoke(16777217, 0, 0L, "",
                new byte[]{})));
        if (batteryStatus == null) {
            return -1;
        }
        return batteryStatus.getIntExtra((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}), -1);
    }

    public int getLevelPercent() {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter((String) NativeBridge.invoke(16777217, 0, 0L, "",
                new byte[]{})));
        if (batteryStatus == null) {
            return -1;
        }
        int level = batteryStatus.getIntExtra((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}), -1);
        int scale = batteryStatus.getIntExtra((String) NativeBridge.invoke(16777217, 0, 0L, "", new byte[]{}), -1);
        // For level 50 and scale 200, f is 25.0. Math.round(250.0f) returns the int 250, and
        // integer division by 10 gives 25.
        float f = ((float) level / (float) scale) * 100f;
        float levelPercent = Math.round(f * 10) / 10;
        return (int) levelPercent;
    }

    /**
     * Returns up to the 10 newest entries, oldest first, and an empty array when nothing is
     * recorded. With 15 entries it returns indexes 5 through 14.
     */
    public synchronized int[] getRecentLevels() {
        int count = levels.size();
        if (count <= 0) {
            return new int[0];
        } else if (count == 1) {
            return new int[] {
                    levels.get(0),
            };
        } else {
            try {
                int maxAmount = 20;//内存中最多保留20条记录
                // 返回最近的10条记录
                List<Integer> newLevels = levels.subList(
                        count - maxAmount / 2 > 0 ? count - maxAmount / 2 : 0,
                        count
                );
                int[] array = new int[newLevels.size()];
                for (int i = 0; i < newLevels.size(); i++) {
                    array[i] = newLevels.get(i);
                }
                return array;
            } catch (Throwable e) {
                return new int[0];
            }
        }
    }

}
