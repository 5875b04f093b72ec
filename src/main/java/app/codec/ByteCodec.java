package app.codec;

import java.util.Base64;

/**
 * Base64 for StringCodec: standard alphabet with padding. Decoding also accepts line breaks.
 */
public class ByteCodec {

    public static String encodeBytes(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decodeBytes(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
