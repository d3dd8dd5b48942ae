/*
 * Checks that IgnoreHostProxySelector.install wraps the current default ProxySelector so that only
 * a URI matching both the given host and port goes direct. A selector that always answers one HTTP
 * proxy is installed first, and the old default is restored in finally because this setting is
 * JVM-wide.
 */
package com.danikula.videocache;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ProxySelectorTest {

    @Test
    public void onlyTheCacheServerGoesDirect() {
        Proxy corporate = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.test", 3128));
        ProxySelector old = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(corporate);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            IgnoreHostProxySelector.install("127.0.0.1", 4321);
            ProxySelector selector = ProxySelector.getDefault();
            assertEquals(Collections.singletonList(Proxy.NO_PROXY), selector.select(URI.create("http://127.0.0.1:4321/v.mp4")));
            // The same host on another port, or another host on the same port, falls through to
            // the wrapped selector's answer.
            assertEquals(Collections.singletonList(corporate), selector.select(URI.create("http://127.0.0.1:80/v.mp4")));
            assertEquals(Collections.singletonList(corporate), selector.select(URI.create("http://cdn.test:4321/v.mp4")));
        } finally {
            ProxySelector.setDefault(old);
        }
    }
}
