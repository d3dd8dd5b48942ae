/*
 * ProxySelector that wraps the default one for the whole process.
 */
package com.danikula.videocache;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

/**
 * Sends requests to the given host and port without a proxy and leaves all others to the wrapped selector.
 */
class IgnoreHostProxySelector extends ProxySelector {

    /**
     * One shared single-element list, returned for every excluded URI.
     */
    private static final List<Proxy> NO_PROXY_LIST = Arrays.asList(Proxy.NO_PROXY);

    private final ProxySelector defaultProxySelector;
    private final String hostToIgnore;
    private final int portToIgnore;

    IgnoreHostProxySelector(ProxySelector defaultSelector, String host, int port) {
        // A null selector or host throws NullPointerException here. If ProxySelector.getDefault()
        // returned null, install fails at this point.
        this.defaultProxySelector = Preconditions.checkNotNull(defaultSelector);
        this.hostToIgnore = Preconditions.checkNotNull(host);
        portToIgnore = port;
    }

    /**
     * Changes the selector for the whole process; each call wraps the current default again.
     */
    static void install(String host, int port) {
        ProxySelector defaultSelector = ProxySelector.getDefault();
        // Reading the current default and replacing it are two separate steps with no lock around
        // them.
        ProxySelector.setDefault(new IgnoreHostProxySelector(defaultSelector, host, port));
    }

    @Override
    public List<Proxy> select(URI uri) {
        // Host and port must match exactly. A URI with no port reports -1, so it never matches a
        // real port.
        boolean excluded = hostToIgnore.equals(uri.getHost()) && portToIgnore == uri.getPort();
        return excluded ? NO_PROXY_LIST : defaultProxySelector.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {
        // Every failure, including one for the excluded host, is passed to the wrapped selector.
        defaultProxySelector.connectFailed(uri, socketAddress, e);
    }
}
