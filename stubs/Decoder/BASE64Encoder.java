// Stand-in for the loose "Decoder" BASE64Encoder jar: MIME Base64 (76-character lines).
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] data) {
        return Base64.getMimeEncoder().encodeToString(data);
    }
}
