/*
 * Hands out fixed thread pools cached in a static map, keyed by slot or by size, so callers with
 * the same key share threads for the life of the process.
 */
package com.lannevel.union.sdk.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Thread pools shared by size, or one per slot so a slot's loads run in order. */
public final class ExecutorServiceFactory {
    private static final Map<String, ExecutorService> POOLS = new ConcurrentHashMap<>();

    public static ExecutorService getThreadPool(long slotId, int threads) {
        // The "slot_" and "pool_" prefixes keep slot 4 and size 4 from sharing one pool.
        return pool("slot_" + slotId, threads);
    }

    public static ExecutorService getThreadPool(int threads) {
        return pool("pool_" + threads, threads);
    }

    private static ExecutorService pool(String key, int threads) {
        ExecutorService pool = POOLS.get(key);
        if (pool == null) {
            synchronized (POOLS) {
                // The map is checked again under the lock so two racing callers cannot both create
                // a pool for one key. The thread count only matters on the first call for a key.
                pool = POOLS.get(key);
                if (pool == null) {
                    pool = Executors.newFixedThreadPool(threads, new NamedThreadFactory("union_" + key));
                    POOLS.put(key, pool);
                }
            }
        }
        return pool;
    }
}
