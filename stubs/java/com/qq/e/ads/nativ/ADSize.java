/* Stand-in for the GDT ad SDK's template ad size (-1 full width, -2 auto height); placeholders fill their parent. */
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
