/*
 * Returns the channel that Walle reads from the installed package, or "no_sign" when that comes
 * back null or empty.
 */
package com.g.is;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

public class ChannelHelper {
    public static String getChannel(Context context){
        String channel = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(channel)){
            channel = "no_sign";
        }
        return channel;
    }
}
