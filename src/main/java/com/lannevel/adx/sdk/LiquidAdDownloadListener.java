package com.lannevel.adx.sdk;

/**
 * The host's download listener for app ads. The SDK only stores it and hands it on with a click;
 * the download itself runs in the system's browser or download manager.
 */
public interface LiquidAdDownloadListener {
}
