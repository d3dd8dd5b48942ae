/*
 * Static argument-check helper.
 */
package com.danikula.videocache;

/**
 * Argument checks.
 */
final class Preconditions {

    private Preconditions() {
    }

    /**
     * Throws a NullPointerException with no message on null. Otherwise it returns the argument, so
     * a check fits inside an assignment.
     */
    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
