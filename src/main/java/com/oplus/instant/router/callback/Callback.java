/*
 * Subclasses implement onResponse to receive the request params together with the platform's
 * result map.
 */
package com.oplus.instant.router.callback;

import java.util.Map;

/**
 * Answer to a router request: the request's params and the result read back from the platform.
 */
public abstract class Callback {

    public abstract void onResponse(Map<String, Object> params, Map<String, Object> result);
}
