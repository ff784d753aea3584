/*
 * Decodes quoted-printable bytes. decodeInPlace rewrites the array front to back: it turns each
 * =XX into one byte, drops soft line breaks (= CR LF), and drops bytes that are neither printable
 * ASCII nor tab, CR or LF. decode then builds a String from the decoded prefix in the named
 * charset, or in the platform default when that charset is unsupported.
 */
package com.belvinia.labi.android.pim.vcard;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class QuotedPrintableDecoder {
    private static byte TAB = 0x09;
    private static byte LF = 0x0A;
    private static byte CR = 0x0D;

    /**
     * Returns how many decoded bytes now sit at the front. Each output byte uses at least one
     * input byte, so writes never pass the read index. Bytes after the returned length are
     * leftover input.
     */
    public static int decodeInPlace(byte[] bytes) {
        int length = bytes.length;
        int outLength = 0;
        for (int i = 0; i < length; i++) {
            switch (bytes[i]) {
                case '=':
                    int remaining = length - i;
                    // When '=' is one of the last two bytes there is no room for a pair, so it
                    // falls through and is kept as a literal '='.
                    if (remaining > 2) {
                        if ((bytes[i + 1] == CR) && (bytes[i + 2] == LF)) {
                            // soft line break
                            i += 2;
                            break;
                        } else if (isHexDigit(bytes[i + 1]) && isHexDigit(bytes[i + 2])) {
                            // bytes in form =XX
                            int b1 = hexValue(bytes[i + 1]);
                            int b2 = hexValue(bytes[i + 2]);
                            // Example: "=4F" gives 4*16+15 = 79.
                            byte decoded = (byte) (b1 * 16 + b2);
                            bytes[outLength++] = decoded;
                            i += 2;
                            break;
                        } else {
                            // Lowercase hex is rejected by isHexDigit and lands here too. The '='
                            // is then copied by the default branch, and the two bytes after it are
                            // handled on later iterations.
                            Log.e("", "decode: Invalid sequence = " + bytes[i + 1] + bytes[i + 2]);
                        }
                    }
                    // fall thru...
                default:
                    // Java bytes are signed, so 0x80 to 0xFF are negative here and are dropped.
                    if (((bytes[i] >= 32) && (bytes[i] <= 127)) || (bytes[i] == TAB) || (bytes[i] == CR) || (bytes[i] == LF)) {
                        bytes[outLength++] = bytes[i];
                    }
                    break;
            }
        }
        return outLength;
    }

    public static String decode(byte[] bytes, String encoding) {
        int newLength = decodeInPlace(bytes);
        String decoded;
        try {
            decoded = new String(bytes, 0, newLength, encoding);
        } catch (UnsupportedEncodingException e) {
            decoded = new String(bytes, 0, newLength);
        }
        return decoded;
    }

    private static boolean isHexDigit(byte b) {
        return ((b >= '0' && b <= '9') ||
                (b >= 'A' && b <= 'F'));
    }

    private static byte hexValue(byte b) {
        // isHexDigit has already limited b to 0-9 and A-F, so digit never returns -1 here.
        return (byte) Character.digit((char) b, 16);
    }
}
