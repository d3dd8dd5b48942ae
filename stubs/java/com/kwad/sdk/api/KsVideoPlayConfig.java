/* Stand-in for the Kuaishou ad SDK's play settings (not served as a plain jar). */
package com.kwad.sdk.api;

public interface KsVideoPlayConfig {
    String getShowScene();

    boolean isVideoSoundEnable();

    boolean isShowLandscape();

    boolean isSkipThirtySecond();

    void setShowLandscape(boolean landscape);

    void setShowScene(String scene);

    void setSkipThirtySecond(boolean skip);

    void setVideoSoundEnable(boolean enable);
}
