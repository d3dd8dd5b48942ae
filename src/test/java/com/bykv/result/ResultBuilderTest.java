/*
 * Checks ResultBuilder. A builder with nothing set builds a failed result with code -1, no message
 * and a non-null value set, and a built result keeps its fields after the builder changes.
 */
package com.bykv.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

import org.junit.Test;

public class ResultBuilderTest {

    @Test
    public void buildsResultsWithDefaults() {
        Result empty = ResultBuilder.newBuilder().build();
        assertFalse(empty.isSuccess());
        assertEquals(-1, empty.code());
        assertNull(empty.message());
        assertNotNull(empty.values());

        ValueSet values = ValueSetBuilder.create().build();
        ResultBuilder builder = ResultBuilder.newBuilder().setSuccess(true).setCode(200).setMessage("ok").setValues(values);
        Result done = builder.build();
        // Changing the builder after build leaves done at 200, so a built Result doesn't read from
        // its builder later.
        builder.setCode(500);
        assertTrue(done.isSuccess());
        assertEquals(200, done.code());
        assertEquals("ok", done.message());
        assertSame(values, done.values());
    }
}
