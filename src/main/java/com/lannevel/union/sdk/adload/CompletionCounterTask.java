package com.lannevel.union.sdk.adload;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

/**
 * Runs once per finished waterfall task. With total 4, the fourth run logs that the whole
 * waterfall is done.
 */
final class CompletionCounterTask implements Runnable {
    int completed;
    final AdManager manager;
    final int total;
    final UnionAdSlot slot;

    CompletionCounterTask(AdManager manager, UnionAdSlot slot, int total) {
        this.manager = manager;
        this.slot = slot;
        this.total = total;
    }

    @Override
    public final void run() {
        this.completed++;
        StringBuilder sb = new StringBuilder();
        sb.append(Thread.currentThread().getName());
        sb.append(" ");
        sb.append(this.slot.getSlotId());
        sb.append(" 完成");
        sb.append(this.completed);
        sb.append("次任务 总任务：");
        sb.append(this.total);
        BLogger.e("UAD_WF_LOG", sb.toString());
        // Completion is logged only on an exact match, so runs past total only log the count.
        if (this.completed == this.total) {
            BLogger.d("UAD_WF_LOG", "整套瀑布流执行完毕");
        }
    }
}
