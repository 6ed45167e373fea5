/*
 * Presents a byte stream as characters, choosing the charset lazily on the first read or close by
 * peeking at up to four leading bytes for a byte order mark. initDecoder strips a recognized mark,
 * pushes the other peeked bytes back, and builds the single InputStreamReader that every later
 * read and close delegates to.
 */
package app.theme;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Stream reader that detects Byte Order Marks and otherwise uses a fallback charset.
 */
public class BomDetectingReader extends Reader {
	PushbackInputStream pushback;
	InputStreamReader decoder = null;
	String fallbackCharset;

	BomDetectingReader(InputStream in, String fallbackCharsetName) {
		pushback = new PushbackInputStream(in, 4);
		fallbackCharset = fallbackCharsetName;
	}

	protected void initDecoder() throws IOException {
		if (decoder != null) return;
		String charsetName = null;
		int skip = 0;
		byte buf[] = new byte[4];
		int rd = pushback.read(buf,0,4);
		// BOM: Byte order mark
		if ((buf[0]==0) && (buf[1]==0) && (buf[2]==-2) && (buf[3]==-1)) {
			charsetName = "UTF-32BE"; skip = 4;
		} else if ((buf[3]==0) && (buf[2]==0) && (buf[1]==-2) && (buf[0]==-1)) {
			charsetName = "UTF-32LE"; skip = 4;
		} else if ((buf[0]==-17) && (buf[1]==-69) && (buf[2]==-65)) {
			charsetName = "UTF-8"; skip = 3;
		} else if ((buf[0]==-2) && (buf[1]==-1)) {
			charsetName = "UTF-16BE"; skip = 2;
		} else if ((buf[0]==-1) && (buf[1]==-2)) {
			charsetName = "UTF-16LE"; skip = 2;
		} else {
			// No BOM, use the fallback charset
			charsetName = fallbackCharset;
		}

		if (skip > 0) {
			// Only the bytes after the mark are pushed back; for example, a UTF-8 mark with four
			// bytes read leaves rd at 1, and only buf[3] is unread.
			rd -= skip;
		}
		if (rd > 0) {
			pushback.unread(buf, skip, rd);
		}
		// A null fallback name gives a decoder on the platform default charset.
		if (charsetName == null) {
			decoder = new InputStreamReader(pushback);
		} else {
			decoder = new InputStreamReader(pushback, charsetName);
		}
	}

	@Override
	public void close() throws IOException {
		initDecoder();
		decoder.close();
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		initDecoder();
		return decoder.read(cbuf, off, len);
	}
}
