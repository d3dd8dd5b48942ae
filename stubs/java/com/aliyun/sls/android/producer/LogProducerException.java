/* Stand-in for the Aliyun SLS Android producer: thrown when a client can't be built from its config. */
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
