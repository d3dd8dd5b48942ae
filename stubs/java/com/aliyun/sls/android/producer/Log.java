/* Stand-in for the Aliyun SLS Android producer (served only as an AAR over a native library):
 * only the members this project calls. One log: its contents in the order they were put. */
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    final Map<String, String> contents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        contents.put(key, value);
    }
}
