/* Stand-in for the Pangle/CSJ ad SDK's call result type (com.bykv.vk.openvk.api.proto). */
package com.bykv.vk.openvk.api.proto;

public interface Result {
    boolean isSuccess();

    int code();

    String message();

    ValueSet values();
}
