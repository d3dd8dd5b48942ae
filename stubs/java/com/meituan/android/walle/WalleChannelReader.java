/* Stand-in for the Walle channel reader (served only as an AAR): reads the channel that the app's
 * package carries in its APK Signing Block (pair id 0x71777777, JSON {"channel": ...}), or null. */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            // End of central directory (no archive comment): its offset field says where the
            // central directory starts; the signing block ends right before it.
            long eocd = apk.length() - 22;
            // Only an archive without a comment is found here, so such an APK gives null in this
            // stub, while Walle's reader also finds the end record after a comment.
            if (eocd < 0 || readLe(apk, eocd, 4).getInt() != 0x06054b50) {
                return null;
            }
            long centralDir = readLe(apk, eocd + 16, 4).getInt() & 0xffffffffL;
            ByteBuffer footer = readLe(apk, centralDir - 24, 24);
            long blockSize = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            if (!"APK Sig Block 42".equals(new String(magic, StandardCharsets.US_ASCII))) {
                return null;
            }
            // The block: size, id-value pairs, size again, magic; the size counts all but itself.
            ByteBuffer pairs = readLe(apk, centralDir - blockSize, (int) blockSize - 24);
            while (pairs.remaining() >= 12) {
                int length = (int) pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
            }
        } catch (Exception e) {
            // not an APK, or one without a channel
        }
        return null;
    }

    private static ByteBuffer readLe(RandomAccessFile file, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
