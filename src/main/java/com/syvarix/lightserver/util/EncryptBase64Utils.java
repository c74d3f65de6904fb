/*
 * Converts strings to and from Base64 text through the imported BASE64Encoder and BASE64Decoder,
 * using UTF-8 for the bytes in both directions.
 */
package com.syvarix.lightserver.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class EncryptBase64Utils {

    public static String encoder(String str) {
        BASE64Encoder encoder = new BASE64Encoder();
        String res = encoder.encode(str.getBytes(StandardCharsets.UTF_8));
        return res;
    }

    public static String decoder(String str) throws IOException {
        BASE64Decoder encoder = new BASE64Decoder();
        // Any IOException from decodeBuffer is not caught here but passed on to the caller.
        return new String(encoder.decodeBuffer(str), StandardCharsets.UTF_8);
    }
}
