/*
 * Hooks that SimpleImmersionProxy uses to check whether immersion is enabled and to apply it.
 */
package com.gyf.immersionbar.components;

/**
 * <p>Description 简洁模式的Fragment接口</p>
 */

public interface SimpleImmersionOwner {

    @SuppressWarnings("all")
    void applyImmersion();

    boolean immersionBarEnabled();

}
