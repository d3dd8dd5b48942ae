/*
 * Supplies a fixed KsVideoPlayConfig whose getters report a null scene and all flags false,
 * whatever is set on it.
 */
package com.lannevel.union.sdk.gdt;

import com.kwad.sdk.api.KsVideoPlayConfig;

public final class KsVideoPlayConfigDefault implements KsVideoPlayConfig {
    @Override
    public String getShowScene() {
        return null;
    }

    @Override
    public boolean isVideoSoundEnable() {
        return false;
    }

    @Override
    public boolean isShowLandscape() {
        return false;
    }

    /**
     * The argument is dropped, so isShowLandscape stays false after any call; the other setters
     * discard their values the same way.
     */
    @Override
    public void setShowLandscape(boolean showLandscape) {

    }

    @Override
    public void setShowScene(String showScene) {

    }

    @Override
    public void setSkipThirtySecond(boolean skipThirtySecond) {

    }

    @Override
    public void setVideoSoundEnable(boolean enable) {

    }
    @Override
    public boolean isSkipThirtySecond() {
        return false;
    }
}
