/*
 * Copies the input to the output 1 KB at a time, flipping every bit of each byte. Since XOR with
 * 0xFF is its own inverse, the same call both encodes and decodes.
 */
package com.cydelor.encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XorCipher {

  @SuppressWarnings("ConstantConditions")
  private static void xorStream(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[1024 * 1];
    while (true) {
      int len = in.read(buffer);
      if (len == -1) {
        break;
      }
      // (byte) 0xFFFFFFFF is 0xFF, so for example 0x3C becomes 0xC3.
      for (int i = 0; i < len; i++) {
        //noinspection SuspiciousNameCombination
        buffer[i] ^= (byte) 0xFFFFFFFF;
      }
      out.write(buffer, 0, len);
    }
  }

  public void transform(InputStream in, OutputStream out) throws IOException {
    xorStream(in, out);
  }
}
