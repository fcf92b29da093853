/*
 * Wraps the base provider's asset streams. When the cipher is on, which is the default, each file
 * is read in full, passed through XorCipher, and handed back as an in-memory stream. When it is
 * off, the raw stream is returned unchanged.
 */
package com.cydelor.encrypt;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncryptedFileProvider extends BaseFileProvider {

  /**
   * Null means pass-through. It is set only in the constructor, so a provider's mode is fixed for
   * its lifetime.
   */
  private XorCipher mCipherUtil = null;

  public EncryptedFileProvider(Context context, String assetDir) {
    this(context, assetDir, true);
  }

  public EncryptedFileProvider(Context context, String assetDir, boolean useCipher) {
    super(context, assetDir);
    if (useCipher) {
      mCipherUtil = new XorCipher();
    }
  }

  @Override
  public InputStream openFileInputStream(String filePath) {
    InputStream rawStream = super.openFileInputStream(filePath);

    if (null == rawStream) {
      closeSilently(rawStream);
      return null;
    }

    if (null == mCipherUtil) {
      return rawStream;
    }

    // The whole file is buffered in memory before any byte is returned, so memory use grows with
    // file size. If transform throws, the trace is printed and the bytes written before the
    // exception are still returned.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      mCipherUtil.transform(rawStream, bos);
    } catch (IOException e) {
      e.printStackTrace();
    }

    closeSilently(bos);
    closeSilently(rawStream);

    InputStream inputStream = new ByteArrayInputStream(bos.toByteArray());

    return inputStream;
  }
}
