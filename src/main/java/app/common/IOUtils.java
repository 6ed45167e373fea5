/*
 * Stream helpers. copyStream pumps bytes through a buffer and optionally closes both ends with
 * closeQuietly. copy and readBytes call it with a 1024-byte buffer.
 */
package app.common;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class IOUtils {
  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        // Only IOException from close is swallowed; runtime exceptions still propagate.
        closeable.close();
      } catch (IOException ignored) {
      }
    }
  }

  public static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {
    return copyStream(inputStream, outputStream, false, 1024);
  }

  public static long copyStream(InputStream inputStream, OutputStream outputStream, boolean closeStreams, int bufferSize) throws IOException {
    int read;
    byte[] buffer = new byte[bufferSize];
    long total = 0;
    try {
      while (true) {
        read = inputStream.read(buffer, 0, bufferSize);
        // read returns -1 only at end of stream. A short read of any other count is written and
        // the loop continues.
        if (read == -1) {
          break;
        }
        total += read;
        outputStream.write(buffer, 0, read);
      }
    } finally {
      // Closing runs in finally, so with closeStreams both streams are closed even when a read or
      // write throws.
      if (closeStreams) {
        closeQuietly(inputStream);
        closeQuietly(outputStream);
      }
    }

    return total;
  }

  public static byte[] readBytes(InputStream inputStream, boolean closeStreams) throws IOException {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    copyStream(inputStream, byteArrayOutputStream, closeStreams, 1024);
    return byteArrayOutputStream.toByteArray();
  }
}
