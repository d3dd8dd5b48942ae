/* Stand-in for the Aliyun SLS Android producer: the send-result listener the project implements. */
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
