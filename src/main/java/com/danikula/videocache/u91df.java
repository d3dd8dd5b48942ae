package com.danikula.videocache;

/**
 * Argument checks.
 */
final class u91df {

    private u91df() {
    }

    static <T> T 釞(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
