/* Stand-in for the Aliyun SLS Android producer: the send results the project tests for. */
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK,
    LOG_PRODUCER_SEND_UNAUTHORIZED,
    LOG_PRODUCER_PARAMETERS_INVALID;

    public static LogProducerResult fromInt(int code) {
        return code >= 0 && code < values().length ? values()[code] : null;
    }
}
