/* Stand-in for the Pangle/CSJ ad SDK's key-value set type: the code only passes it along. */
package com.bykv.vk.openvk.api.proto;

public interface ValueSet {
}
