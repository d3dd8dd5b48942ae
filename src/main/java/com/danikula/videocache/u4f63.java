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
class u4f63 extends ProxySelector {

    private static final List<Proxy> 釞 = Arrays.asList(Proxy.NO_PROXY);

    private final ProxySelector 釕;
    private final String 釛€;
    private final int 岚;

    u4f63(ProxySelector defaultSelector, String host, int port) {
        this.釕 = u91df.釞(defaultSelector);
        this.釛€ = u91df.釞(host);
        岚 = port;
    }

    /**
     * Changes the selector for the whole process; each call wraps the current default again.
     */
    static void 釞(String host, int port) {
        ProxySelector defaultSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new u4f63(defaultSelector, host, port));
    }

    @Override
    public List<Proxy> select(URI uri) {
        // Host and port must match exactly. A URI with no port reports -1, so it never matches a
        // real port.
        boolean localhostResolvedToLoopback = 釛€.equals(uri.getHost()) && 岚 == uri.getPort();
        return localhostResolvedToLoopback ? 釞 : 釕.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {
        釕.connectFailed(uri, socketAddress, e);
    }
}
