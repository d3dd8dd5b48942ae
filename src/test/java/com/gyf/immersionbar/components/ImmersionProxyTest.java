package com.gyf.immersionbar.components;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import org.junit.Test;

public class ImmersionProxyTest {

    static class Screen extends Fragment implements LazyImmersionOwner, SimpleImmersionOwner {
        final StringBuilder calls = new StringBuilder();

        public void onLazyBeforeView() { calls.append("before "); }
        public void onLazyAfterView() { calls.append("after "); }
        public void onVisible() { calls.append("visible "); }
        public void onInvisible() { calls.append("invisible "); }
        public void applyImmersion() { calls.append("apply "); }
        public boolean immersionBarEnabled() { return true; }
    }

    @Test
    public void lazyProxyFollowsVisibility() {
        Screen screen = new Screen();
        LazyImmersionProxy proxy = new LazyImmersionProxy(screen);
        proxy.setUserVisible(false);
        proxy.onCreate(null);
        proxy.onActivityCreated(null);
        proxy.onHiddenChanged(true);
        proxy.setUserVisible(true);
        proxy.onHiddenChanged(false);
        proxy.onHiddenChanged(false);
        assertEquals("invisible before apply after visible apply visible ", screen.calls.toString());
    }

    @Test
    public void simpleProxyAppliesWhileVisible() {
        Screen screen = new Screen();
        SimpleImmersionProxy proxy = new SimpleImmersionProxy(screen);
        proxy.onCreate(null);
        proxy.setUserVisible(false);
        proxy.onHiddenChanged(true);
        proxy.setUserVisible(true);
        proxy.onConfigurationChanged(null);
        proxy.onDestroy();
        proxy.onHiddenChanged(false);
        assertEquals("apply apply ", screen.calls.toString());
    }
}
