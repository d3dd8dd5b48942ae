/*
 * Overridable hooks, all null or no-op by default, that supply extra report fields and hear about
 * failed sends.
 */
package com.g.is;

public abstract class ExtraInfoProvider {
    public UserInfo getUserInfo(){
        return null;
    }

    public String getSmId() {
        return null;
    }

    public String getOaid() {
        return null;
    }

    public void onSendResult(int resultCode, int resultBytes, String message, String info) {

    }
}
