/*
 * Tests LazyImmersionProxy and SimpleImmersionProxy through Page, a fragment that forwards its
 * visibility hint and hide/show to whichever proxy it holds and records each owner callback as a
 * word. lazyPage sets the hint first, then runs the proxy's create, activity-created and resume
 * steps in the order a fragment would. Each test compares the words recorded since the last read.
 */
package com.gyf.immersionbar.components;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import org.junit.Test;

/** The proxies driven as a fragment drives them: its hint, hide/show and lifecycle go to the proxy. */
public class ImmersionProxyTest {

    /**
     * Exactly one of lazy or simple must be set before the hint or hide/show is forwarded; lazy
     * takes precedence when set.
     */
    static class Page extends Fragment implements LazyImmersionOwner, SimpleImmersionOwner {
        final StringBuilder calls = new StringBuilder();
        LazyImmersionProxy lazy;
        SimpleImmersionProxy simple;

        /** A pager sets the hint as its page is swiped in and out. */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if (lazy != null) {
                lazy.setUserVisible(isVisibleToUser);
            } else {
                simple.setUserVisible(isVisibleToUser);
            }
        }

        /** The fragment manager's hide/show. */
        void onHiddenChanged(boolean hidden) {
            if (lazy != null) {
                lazy.onHiddenChanged(hidden);
            } else {
                simple.onHiddenChanged(hidden);
            }
        }

        /**
         * Returns and clears the record, so each assertion sees only the calls made since the
         * previous one.
         */
        String calls() {
            String out = calls.toString();
            calls.setLength(0);
            return out;
        }

        public void onLazyBeforeView() { calls.append("before "); }
        public void onLazyAfterView() { calls.append("after "); }
        public void onVisible() { calls.append("visible "); }
        public void onInvisible() { calls.append("invisible "); }
        public void applyImmersion() { calls.append("apply "); }
        public boolean immersionBarEnabled() { return true; }
    }

    static Page lazyPage(boolean visible) {
        Page page = new Page();
        page.lazy = new LazyImmersionProxy(page);
        // The hint is set before onCreate, as a pager does before the fragment's lifecycle starts.
        page.setUserVisibleHint(visible);
        page.lazy.onCreate(null);
        page.lazy.onActivityCreated(null);
        page.lazy.onResume();
        return page;
    }

    @Test
    public void lazyProxyFollowsHideAndShow() {
        Page page = lazyPage(true);
        // A visible page gets the whole lazy sequence on resume. Hiding it reports only invisible,
        // and showing it again re-applies immersion and reports visible without repeating the
        // before and after steps.
        assertEquals("before apply after visible ", page.calls());
        page.onHiddenChanged(true);
        assertEquals("invisible ", page.calls());
        page.onHiddenChanged(false);
        assertEquals("apply visible ", page.calls());
    }

    @Test
    public void lazyPagerPageGetsItsLazyCallbacksOnceSwipedIn() {
        Page page = lazyPage(false);
        // Created hidden, the page gets nothing until it is swiped in. The lazy steps then run
        // once, and later swipes only toggle between apply/visible and invisible.
        assertEquals("", page.calls());
        page.setUserVisibleHint(true);
        assertEquals("before apply after visible ", page.calls());
        page.setUserVisibleHint(false);
        assertEquals("invisible ", page.calls());
        page.setUserVisibleHint(true);
        assertEquals("apply visible ", page.calls());
    }

    @Test
    public void simpleProxyAppliesWhenShownOrSwipedIn() {
        Page page = new Page();
        page.simple = new SimpleImmersionProxy(page);
        // This sequence covers create, hide, show, swipe out, swipe in, destroy and a show after
        // destroy, and must record exactly three apply calls and no other callback.
        page.simple.onCreate(null);
        page.onHiddenChanged(true);
        page.onHiddenChanged(false);
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        page.simple.onDestroy();
        page.onHiddenChanged(false);
        assertEquals("apply apply apply ", page.calls());
    }
}
