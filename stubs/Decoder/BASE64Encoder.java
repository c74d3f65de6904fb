// Stand-in for the loose "Decoder" BASE64Encoder jar: MIME Base64 over java.util.Base64, lines of
// 76 characters separated by "\n".
package Decoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {

  public String encode(byte[] bytes) {
    return new String(Base64.getMimeEncoder(76, new byte[] {'\n'}).encode(bytes),
        StandardCharsets.US_ASCII);
  }
}
