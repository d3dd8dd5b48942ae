/*
 * Delays a fragment's setup and immersion work until the fragment is both visible to the user and
 * past onActivityCreated. The host fragment forwards its lifecycle and visibility calls here, and
 * each method decides which LazyImmersionOwner callbacks to invoke. Three flags carry state
 * between those calls so that the one-time callbacks run once per proxy. After onDestroy, every
 * method does nothing because each checks the fragment reference first.
 */
package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * <p>Description 懒加载模式的Fragment容器代理</p>
 */

public class LazyImmersionProxy {

    private Fragment fragment;

    private LazyImmersionOwner owner;

    /**
     * Set in onActivityCreated; until then setUserVisible never applies immersion or calls
     * onVisible or onInvisible.
     */
    private boolean viewCreated;

    /**
     * Ensures onLazyAfterView runs once, whether onActivityCreated or setUserVisible reaches it
     * first.
     */
    private boolean afterViewDone;

    /**
     * Ensures onLazyBeforeView runs once, whether onCreate or setUserVisible reaches it first.
     */
    private boolean beforeViewDone;

    public LazyImmersionProxy(Fragment fragment) {
        this.fragment = fragment;
        if (fragment instanceof LazyImmersionOwner) {
            owner = (LazyImmersionOwner) fragment;
        } else {
            throw new IllegalArgumentException("Fragment请实现ImmersionOwner接口");
        }
    }


    /**
     * The argument is not read; the fragment's own visibility hint decides. For example, a
     * fragment that is hidden at creation gets nothing from onCreate or onActivityCreated; a later
     * call with the hint true then runs onLazyBeforeView, applyImmersion, onLazyAfterView and
     * onVisible, in that order.
     */
    public void setUserVisible(boolean isVisibleToUser) {
        if (fragment != null) {
            if (fragment.getUserVisibleHint()) {
                if (!beforeViewDone) {
                    owner.onLazyBeforeView();
                    beforeViewDone = true;
                }
                if (viewCreated && fragment.getUserVisibleHint()) {
                    if (owner.immersionBarEnabled()) {
                        owner.applyImmersion();
                    }
                    if (!afterViewDone) {
                        owner.onLazyAfterView();
                        afterViewDone = true;
                    }
                    owner.onVisible();
                }
            } else if (viewCreated) {
                // Only reported once the view exists, so no hide is reported before any show.
                owner.onInvisible();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Runs the before-view callback early only if the fragment is already visible; otherwise
        // setUserVisible does it later.
        if (fragment != null && fragment.getUserVisibleHint() && !beforeViewDone) {
            owner.onLazyBeforeView();
            beforeViewDone = true;
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // Set even when the fragment is not visible now, so a later setUserVisible can apply
        // immersion.
        viewCreated = true;
        if (fragment != null && fragment.getUserVisibleHint()) {
            if (owner.immersionBarEnabled()) {
                owner.applyImmersion();
            }
            if (!afterViewDone) {
                owner.onLazyAfterView();
                afterViewDone = true;
            }
        }
    }

    public void onResume() {
        if (fragment != null && fragment.getUserVisibleHint()) {
            owner.onVisible();
        }
    }

    /**
     * Reports invisible on every pause, even when the fragment was not visible.
     */
    public void onPause() {
        if (fragment != null) {
            owner.onInvisible();
        }
    }

    public void onDestroy() {
        // Dropping both references turns every later call into a no-op.
        this.fragment = null;
        this.owner = null;
    }

    /**
     * Immersion is applied again after a configuration change, but only while the fragment is
     * visible.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (fragment != null && fragment.getUserVisibleHint()) {
            if (owner.immersionBarEnabled()) {
                owner.applyImmersion();
            }
            owner.onVisible();
        }
    }

    public void onHiddenChanged(boolean hidden) {
        if (fragment != null) {
            // Converts show and hide into the visibility hint that the other methods read.
            fragment.setUserVisibleHint(!hidden);
        }
    }
}
