/*
 * Round-trips a string through AesUtils and checks its request signature against the MD5 helper in
 * ApiClientTest. It then checks that ChannelHelper reads the channel from the APK at the
 * application's sourceDir, answering no_sign when none is found.
 */
package com.g.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AesUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void encryptDecryptRoundTripAndSignature() throws Exception {
        // DeviceInfo is initialized first, because the expected signature below is built from its
        // values.
        DeviceInfo.init(app);
        AppContextProvider.setContext(app);
        String secret = "事件 payload 42";
        String encrypted = AesUtils.encrypt(secret);
        assertNotEquals(secret, encrypted);
        assertEquals(secret, AesUtils.decrypt(encrypted));
        // The expected signature covers /p, 100, the four device values, the channel, the version
        // name and the nonce, in that order; getSignature takes the nonce before the channel.
        assertEquals(ApiClientTest.sign("/p", "100", DeviceInfo.getDeviceId(), DeviceInfo.getImei(), DeviceInfo.getSerial(),
                DeviceInfo.getAndroidId(), "ch", String.valueOf(DeviceInfo.getVersionName()), "n1"),
                AesUtils.getSignature("/p", "100", "n1", "ch"));
    }

    /** An APK whose signing block carries the channel pair, then an empty central directory. */
    private static byte[] apkWithChannel(String channel) {
        byte[] json = ("{\"channel\":\"" + channel + "\"}").getBytes();
        // The block size counts everything after its leading size field: the pair length (8), id
        // (4), JSON, the trailing size copy (8) and the 16-byte magic. For vivo, the 18-byte JSON
        // gives 54, and the buffer is 8 + 54 + 22 = 84 bytes.
        int blockSize = 8 + 4 + json.length + 8 + 16;
        ByteBuffer b = ByteBuffer.allocate(8 + blockSize + 22).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(blockSize).putLong(4 + json.length).putInt(0x71777777).put(json).putLong(blockSize).put("APK Sig Block 42".getBytes());
        // A 22-byte ZIP end-of-central-directory record with zero entries; its directory offset of
        // 8 + blockSize points just past the block, which is where a reader expects the signing
        // block to end.
        b.putInt(0x06054b50).putInt(0).putShort((short) 0).putShort((short) 0).putInt(0).putInt(8 + blockSize).putShort((short) 0);
        return b.array();
    }

    @Test
    public void channelFromPackageOrNoSign() throws Exception {
        // Before any file is written, the default sourceDir yields no_sign.
        assertEquals("no_sign", ChannelHelper.getChannel(app));
        File apk = new File(app.getFilesDir(), "base.apk");
        Files.write(apk.toPath(), apkWithChannel("vivo"));
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("vivo", ChannelHelper.getChannel(app));
    }
}
