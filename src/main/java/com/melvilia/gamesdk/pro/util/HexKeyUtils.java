/*
 * Builds a new 65-byte array from a fixed 130-digit hex string on every call.
 */
package com.melvilia.gamesdk.pro.util;

/** 对密钥做解码 */
public abstract class HexKeyUtils {

  public static byte[] decodeKeyBytes() {
    char[] hexChars =
        "045C5DD4890819CEB16B0A66ED62B2FFA29B08F3CBF344A52A3A100ECB271BBEF3A9BC3743E753CA16EF238A1E55B72E95659A70425064D506B48F8EE3442786F7"
            .toCharArray();
    byte[] keyBytes = new byte[65];
    int i = 0;

    // j steps by two while i steps by one, so the pair at j and j+1 fills byte j/2. For example,
    // "FF" parses to 255 and is stored as -1.
    for (int j = 0; j < 130; ++i) {
      keyBytes[i] =
          Integer.valueOf(
                  Integer.parseInt("" + hexChars[j] + hexChars[j + 1], 16) & 0xFF)
              .byteValue();
      j += 2;
    }
    return keyBytes;
  }
}
