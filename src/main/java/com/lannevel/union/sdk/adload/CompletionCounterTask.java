package com.lannevel.union.sdk.adload;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

/**
 * Runs once per finished waterfall task. With val$total 4, the fourth run logs that the whole
 * waterfall is done.
 */
final class CompletionCounterTask implements Runnable {
    int completed;
    final AdManager this$0;
    final int val$total;
    final UnionAdSlot val$unitAdSlot;

    CompletionCounterTask(AdManager this$02, UnionAdSlot unionAdSlot, int i) {
        this.this$0 = this$02;
        this.val$unitAdSlot = unionAdSlot;
        this.val$total = i;
    }

    @Override
    public final void run() {
        this.completed++;
        StringBuilder sb = new StringBuilder();
        sb.append(Thread.currentThread().getName());
        sb.append(" ");
        sb.append(this.val$unitAdSlot.getSlotId());
        sb.append(" 完成");
        sb.append(this.completed);
        sb.append("次任务 总任务：");
        sb.append(this.val$total);
        BLogger.e("UAD_WF_LOG", sb.toString());
        // Completion is logged only on an exact match, so runs past val$total only log the count.
        if (this.completed == this.val$total) {
            BLogger.d("UAD_WF_LOG", "整套瀑布流执行完毕");
        }
    }
}
