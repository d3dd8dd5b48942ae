/*
 * Holds one mutable static string shared across the process, with no locking.
 */
package org.cocos2dx.javascript.box.boxtracker.config;

public class Constants {
    /** Source tag of the current WeChat login or share round trip, set by whoever starts it. */
    public static String mWXFrom = "";
}
