/*
 * Holds static server settings that the host app assigns by hand before the first request; nothing
 * here checks them or gives them defaults.
 */
package com.g.is;

/**
 * Server settings. The host app sets them before the first request: ApiClient builds its services
 * once, from the values it finds then.
 */
public class ServerConfig {
    public static class DomainConfig {
        /**
         * Domain (with port if any, ending in "/") under which the config server answers as
         * "confme." + host.
         */
        public static String host;
    }
}
