/*
 * Turns tt download callbacks for one ad into at most one download-start report and one
 * download-finish report, reading the owning ad's adInfo when each callback fires. On finish it
 * hands the ad to ToutiaoAdHelper by package name; AdUnionTool.reportInstalled later looks up tt
 * ads by package in ToutiaoAdHelper.installListeners to report the install.
 */
package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.gdt.ToutiaoAdHelper;
import com.lannevel.union.sdk.report.AdReporter;

/**
 * Download listener for tt express feed ads. Start and finish are each reported at most once per
 * listener instance.
 */
public final class CsjExpressDownloadListener implements TTAppDownloadListener {
    /**
     * Flags kept per instance, so a new listener for the same ad reports start and finish again.
     */
    private boolean activeReported, finishedReported;

    /**
     * Only its adInfo is read, when a callback fires, so an adInfo set after construction is still
     * used.
     */
    final UnionFullScreenVideoAdImpl owner;

    public CsjExpressDownloadListener(UnionFullScreenVideoAdImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // This callback repeats with progress. Only the first call reports the download start.
        if (! activeReported) {
            BLogger.d("UAD_LOG", "头条模版信息流广告下载开始");
            AdReporter.reportDownloadStart(owner.adInfo);
            activeReported = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        // Failure is only logged. The flags are not reset, so a retried download reports neither
        // start nor finish again.
        BLogger.d("UAD_LOG", "头条模版信息流广告下载出错");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // Install tracking is keyed by the package name in AdInfo. Without AdInfo it is skipped,
        // but the finish is still reported and flagged.
        if (! finishedReported) {
            BLogger.d("UAD_LOG", "头条模版信息流广告下载完成");
            // Called even when adInfo is null; the null is passed to AdReporter as it is.
            AdReporter.reportDownloadFinished(owner.adInfo);
            if (owner.adInfo != null) {
                String appKey = owner.adInfo.packageName;
                       BLogger.d("UAD_LOG", "准备安装头条广告 " + appKey);
                ToutiaoAdHelper.addInstallListener(appKey,owner.adInfo);
            }
           finishedReported = true;
        }
    }

    @Override
    public void onIdle() {
    }

    /**
     * The install is not reported here; it comes from the package-added receiver in AdUnionTool.
     */
    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
