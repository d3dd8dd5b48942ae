/*
 * Maps an API name and version to a call name. The new form joins them, so "x" and "2" give "x/2",
 * while the legacy form drops the version.
 */
package com.oplus.instant.router.api;

/**
 * Names an API call for the platform generation that serves it.
 */
public class VersionedApi {

    /** Platforms from 40100 on take the API name with its version as a path. */
    public static String selectNew(String api, String version) {
        return api + "/" + version;
    }

    /** Older platforms know only the bare API name. */
    public static String selectLegacy(String api, String version) {
        return api;
    }
}
