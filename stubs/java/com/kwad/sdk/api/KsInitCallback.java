/* Stand-in for the Kuaishou ad SDK's start callback (not served as a plain jar). */
package com.kwad.sdk.api;

public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
