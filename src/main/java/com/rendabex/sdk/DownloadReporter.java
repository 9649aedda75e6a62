/*
 * Turns download status callbacks into named events that are reported with the owning
 * AdController's ad id. It also offers a static encode that builds a hex token from three strings.
 * encode packs a ten-byte seed and hashes it with MD5. It then overwrites the first four digest
 * bytes with a time-and-random stamp, XORs the later blocks with that stamp and renders the result
 * as hex. Every callback dereferences owner, so they need the two-argument constructor rather than
 * the empty one.
 */
package com.rendabex.sdk;

import android.content.Context;

import cn.domob.android.ads.DomobActivity;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class DownloadReporter
        implements StatusListener {
    private AdController owner;
    private Context context;

    public DownloadReporter() {
    }

    DownloadReporter(AdController owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    // Returns the byte at the index, or 0 past the end of the array.
    private static byte byteAt(int index, byte[] bytes) {
        if (index >= bytes.length) {
            return 0;
        }
        return bytes[index];
    }

    public static String encode(String first, String second, String third) {
        int index = 0;
        String result;
        try {
            byte[] firstBytes = first.getBytes("UTF-8");
            byte[] secondBytes = second.getBytes("UTF-8");
            byte[] thirdBytes = third.getBytes("UTF-8");
            byte[] seed = new byte[10];

            // Bytes 0-3: last four bytes of the first string.
            int source = firstBytes.length - 1;
            int target = 3;
            // Bytes are copied in their original order, so "abcdef" gives c, d, e, f in
            // seed[0..3]. The first string must have at least four UTF-8 bytes, or source drops
            // below zero.
            for (; source >= firstBytes.length - 4; source--) {
                seed[target] = firstBytes[source];
                target--;
            }

            // Bytes 4-5: length of the second string.
            int length = secondBytes.length;
            // This is a big-endian 16-bit length: 300 bytes gives 0x01 then 0x2C, and any bits
            // above 65535 are dropped.
            seed[4] = (byte) ((0xFF00 & length) >> 8);
            seed[5] = (byte) (length & 0xFF);

            // Bytes 6-9: the third string folded into four bytes by XOR.
            for (int block = 3; block < thirdBytes.length + 3; block += 4) {
                if (block < 4) {
                    for (int offset = 3; offset >= 0; offset--) {
                        seed[9 - offset] = byteAt(block - offset, thirdBytes);
                    }
                } else {
                    for (int offset = 3; offset >= 0; offset--) {
                        seed[9 - offset] = (byte) (seed[9 - offset] ^ byteAt(block - offset, thirdBytes));
                    }
                }
            }

            // The seed is decoded with the platform default charset and re-encoded as UTF-8 inside
            // md5, so the hash covers that round trip rather than the raw seed bytes.
            byte[] digest = md5(new String(seed));

            // First four digest bytes are replaced by the timestamp and a random value.
            int stamp = (int) (System.currentTimeMillis() / 1000L << 8) | (int) (Math.random() * 100.0);
            // The bytes are stored little-endian, so the stamp above becomes 2A, 78, 56, 34.
            byte[] stampBytes = {(byte) (stamp & 0xFF), (byte) ((0xFF00 & stamp) >> 8),
                    (byte) ((0xFF0000 & stamp) >> 16), (byte) ((stamp & ~0xFFFFFF) >> 24)};
            for (; index < stampBytes.length; index++) {
                digest[index] = stampBytes[index];
            }

            // The 16-byte digest becomes 32 uppercase hex characters.
            result = toHex(xorBlocks(digest));
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Each byte becomes two hex digits, with a zero added for values below 16, and the result is
     * uppercased at the end. For example, {0x0A, 0xFF} gives "0AFF", and an empty array gives "".
     */
    private static String toHex(byte[] bytes) {
        String hex = "";
        int i = 0;
        while (true) {
            if (i >= bytes.length)
                return hex.toUpperCase().trim();
            String part = Integer.toHexString(0xFF & bytes[i]);
            if (part.length() == 1)
                part = "0" + part;
            hex = hex + part;
            i++;
        }
    }

    private static byte[] md5(String text) {
        MessageDigest messageDigest;
        // md5 returns null for null or empty text and for any exception.
        if ((text == null) || (text.length() == 0))
            return null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(text.getBytes("UTF-8"));
            return messageDigest.digest();
        } catch (Exception exception) {
            return null;
        }
    }

    // XORs every following four-byte block with the first block.
    private static byte[] xorBlocks(byte[] bytes) {
        // This works in place. Only whole four-byte blocks after the first are changed, so
        // trailing bytes short of a block stay as they are.
        for (int i = 4; i <= bytes.length - 4; i += 4) {
            for (int j = 3; j >= 0; j--) {
                bytes[i + 3 - j] = (byte) (bytes[3 - j] ^ byteAt(i + 3 - j, bytes));
            }
        }
        return bytes;
    }

    @Override
    public final void onDownloadFinish() {
        AdController.reportEvent(this.owner, "download_finish", this.owner.adInfo.adId);
        // The imported activity class's a is called with the context after the event is reported.
        DomobActivity.a(this.context);
    }

    @Override
    public final void onDownloadError(int code) {
        // 512 reports download_repeat, 513 reports download_overflow, and every other code reports
        // download_failed.
        if (code == 512) {
            AdController.reportEvent(this.owner, "download_repeat", this.owner.adInfo.adId);
        } else if (code == 513) {
            AdController.reportEvent(this.owner, "download_overflow", this.owner.adInfo.adId);
        } else {
            AdController.reportEvent(this.owner, "download_failed", this.owner.adInfo.adId);
        }
    }

    @Override
    public final void onDownloadStart() {
        AdController.reportEvent(this.owner, "download_start", this.owner.adInfo.adId);
    }

    @Override
    public final void onDownloadCancel() {
        AdController.reportEvent(this.owner, "download_cancel", this.owner.adInfo.adId);
    }
}
