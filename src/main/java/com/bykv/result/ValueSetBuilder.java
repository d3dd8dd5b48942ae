/*
 * The private constructor forces use of create(). Every build call returns a new anonymous
 * ValueSet with no values in it.
 */
package com.bykv.result;

import com.bykv.vk.openvk.api.proto.ValueSet;

/**
 * Builder for {@link ValueSet}; with no values added it builds an empty set.
 */
public class ValueSetBuilder {

    private ValueSetBuilder() {
    }

    public static ValueSetBuilder create() {
        return new ValueSetBuilder();
    }

    public ValueSet build() {
        return new ValueSet() {
        };
    }
}
