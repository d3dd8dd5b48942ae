/* Stand-in for ByteDance bdinstall's ThreadUtils (device-register SDK): one background worker. */
package com.bytedance.bdinstall;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "bdinstall");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        WORKER.execute(task);
    }
}
