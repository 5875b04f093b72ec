/*
 * Scrambles text reversibly. encodeText turns text into bytes, encodes them with
 * ByteCodec.encodeBytes, then shifts each ASCII digit or letter forward by its index mod 10 around
 * the 62-character cycle 0-9, A-Z, a-z; decodeText shifts back and calls ByteCodec.decodeBytes.
 * Other characters pass through unchanged.
 */
package app.codec;

public class StringCodec {

    /**
     * Parses each comma-separated piece as a decimal int and casts it to char, so "72,105" gives
     * "Hi". If a piece fails to parse, the trace is printed and the characters built so far are
     * returned; null input gives "".
     */
    public static String fromCharCodes(String text) {
        StringBuffer result = null;
        try {
            result = new StringBuffer();
            String[] texts = text.split(",");
            for (int i = 0; i < texts.length; i++) {
                result.append((char) Integer.parseInt(texts[i]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public static String encodeText(String text) {
        StringBuilder encodedText = new StringBuilder();
        char[] base64 = ByteCodec.encodeBytes(text.getBytes()).toCharArray();
        for (int i = 0; i < base64.length; i++) {
            int c = base64[i];

            // Only a lowercase letter can pass 122, because 'Z' plus 9 is only 99. Example: 'y'
            // (121) at index 3 becomes 124, which wraps to 124-122+47 = 49, '1'. 'Y' at index 5
            // becomes 94, which wraps to 94-90+96 = 100, 'd'.
            if ((c >= 48 && c <= 57) || (c >= 65 && c <= 90) || (c >= 97 && c <= 122)) {
                int nowC = c;
                if ((nowC = nowC + (i % 10)) > 122) {
                    nowC -= 122;
                    nowC = nowC + 48 - 1;
                } else if (c <= 90 && nowC > 90) {
                    nowC -= 90;
                    nowC = nowC + 97 - 1;
                } else if (c <= 57 && nowC > 57) {
                    nowC -= 57;
                    nowC = nowC + 65 - 1;
                }
                c = nowC;
            }
            encodedText.append(StringCodec.fromCharCodes(String.valueOf(c)));
        }
        return encodedText.toString();
    }
    public static String decodeText(String text) {
        char[] tokens = text.toCharArray();
        StringBuilder decryptedText = new StringBuilder();
        for (int i = 0; i < tokens.length; i++) {
            // Store the current index's token
            int c = text.charAt(i);
            // Only 0-9 A-Z a-z are shifted back; other characters pass through unchanged
            if ((c >= 48 && c <= 57) || (c >= 65 && c <= 90) || (c >= 97 && c <= 122)) {
                int nowC = c;
                // This undoes the encode wrap. '1' at index 3 drops to 46, so 122-2+1 = 121, 'y'.
                // Only a digit can fall below 48.
                nowC -= (i % 10);
                if (nowC < 48) {
                    nowC = 122 - (48 - nowC) + 1;
                } else if ((c >= 65) && (nowC < 65)) {
                    nowC = 57 - (65 - nowC) + 1;
                } else if ((c >= 97) && (nowC < 97)) {
                    nowC = 90 - (97 - nowC) + 1;
                }
                c = nowC;
            }
            // Add the decrypted token to the string
            try {
                decryptedText.append(fromCharCodes(String.valueOf(c)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Decode the decrypted text into bytes
        String decodedText = "";
        try {
            // If decoding fails, "" is returned.
            decodedText = new String(ByteCodec.decodeBytes(decryptedText.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodedText;
    }
}
