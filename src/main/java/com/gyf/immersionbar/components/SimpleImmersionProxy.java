/*
 * Applies a fragment's immersion settings whenever it may need to be refreshed. The host forwards
 * creation, visibility and configuration changes here, and all of them lead to one check that
 * needs both creation and visibility. After onDestroy the references are null, so later calls do
 * nothing.
 */
package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * <p>Description 简洁模式的Fragment容器代理</p>
 */

public class SimpleImmersionProxy {

    private Fragment               fragment;

    private SimpleImmersionOwner   owner;

    /**
     * Stays false until onCreate, so visibility changes that arrive earlier do not apply
     * immersion.
     */
    private boolean                created;

    public SimpleImmersionProxy(Fragment fragment) {
        this.fragment = fragment;
        if (fragment instanceof SimpleImmersionOwner) {
            owner = (SimpleImmersionOwner) fragment;
        } else {
            throw new IllegalArgumentException("Fragment请实现SimpleImmersionOwner接口");
        }
    }

    /**
     * The argument is ignored; the fragment's current hint is read instead.
     */
    public void setUserVisible(boolean isVisibleToUser) {
        applyImmersionIfVisible();
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        applyImmersionIfVisible();
    }

    public void onDestroy() {
        this.fragment = null;
        this.owner = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        applyImmersionIfVisible();
    }

    public void onHiddenChanged(boolean hidden) {
        if (fragment != null) {
            fragment.setUserVisibleHint(!hidden);
        }
    }

    private void applyImmersionIfVisible() {
        // Four conditions must hold: the proxy is not destroyed, onCreate has run, the fragment is
        // visible and immersion is enabled.
        if (fragment != null && created && fragment.getUserVisibleHint() && owner.immersionBarEnabled()) {
            owner.applyImmersion();
        }
    }
}
