/*
 * Callbacks a lazy-loading fragment implements; LazyImmersionProxy invokes them on first
 * visibility, view readiness, showing, hiding and immersion.
 */
package com.gyf.immersionbar.components;

/**
 * <p>Description 懒加载模式的Fragment接口</p>
 */

public interface LazyImmersionOwner {

    @SuppressWarnings("all")
    void onLazyBeforeView();

    void onLazyAfterView();

    void onVisible();

    void onInvisible();

    void applyImmersion();

    boolean immersionBarEnabled();

}
