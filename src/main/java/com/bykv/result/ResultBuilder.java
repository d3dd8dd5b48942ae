/*
 * Builds read-only Result objects through chained setters. Fields start as success false, code -1
 * and message null. build() copies the current fields into a private ResultImpl. When no ValueSet
 * was given, it uses one built from a fresh ValueSetBuilder instead of null.
 */
package com.bykv.result;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

/**
 * Builder for {@link Result}
 */
public class ResultBuilder {
    private boolean success = false;
    private int code = -1;
    private String message = null;
    private ValueSet values = null;

    /**
     * Private, so instances come only from newBuilder().
     */
    private ResultBuilder() {
    }

    public static final ResultBuilder newBuilder() {
        return new ResultBuilder();
    }

    /**
     * Each setter returns this so calls can chain, e.g.
     * newBuilder().setSuccess(true).setCode(0).build().
     */
    public ResultBuilder setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public ResultBuilder setCode(int code) {
        this.code = code;
        return this;
    }

    public ResultBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public ResultBuilder setValues(ValueSet values) {
        this.values = values;
        return this;
    }

    /**
     * The builder can be reused; each call makes a new ResultImpl from the fields as they stand at
     * that moment.
     */
    public Result build() {
        return new ResultImpl(
                success, code, message, values != null ? values : ValueSetBuilder.create().build());
    }

    /**
     * All fields are final and set once in the constructor, so a built Result cannot be changed
     * through this class.
     */
    private static final class ResultImpl implements Result {

        private final boolean success;
        private final int code;
        private final String message;
        private final ValueSet values;

        private ResultImpl(boolean success, int code, String message, ValueSet values) {
            this.success = success;
            this.code = code;
            this.message = message;
            this.values = values;
        }

        @Override
        public boolean isSuccess() {
            return success;
        }

        @Override
        public int code() {
            return code;
        }

        @Override
        public String message() {
            return message;
        }

        @Override
        public ValueSet values() {
            return values;
        }
    }
}
