/*
 * Stand-in for androidx Fragment (androidx.fragment:fragment is served only as an AAR): the
 * user-visible hint that the immersion proxies read and set. Nothing else of a fragment.
 */
package androidx.fragment.app;

public class Fragment {

    private boolean userVisibleHint = true;

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }
}
