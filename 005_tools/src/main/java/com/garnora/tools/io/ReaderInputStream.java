package com.garnora.tools.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * An {@link InputStream} of the characters of a {@link Reader}, encoded in a given encoding.
 */
public class ReaderInputStream extends InputStream {
	private Reader m_reader;
	private CharsetEncoder m_encoder;
	private CharBuffer m_chars = CharBuffer.allocate(1024);
	private ByteBuffer m_bytes;
	private boolean m_eof;

	public ReaderInputStream(Reader reader, String encoding) {
		m_reader = reader;
		// Unencodable or malformed chars become replacement bytes, never exceptions. For UTF-8,
		// m_bytes gets ceil(1024 * 3.0) + 16 = 3088 bytes.
		m_encoder = Charset.forName(encoding).newEncoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		// room for a whole char buffer, so every read char is encoded in one pass
		m_bytes = ByteBuffer.allocate((int) Math.ceil(m_chars.capacity() * m_encoder.maxBytesPerChar()) + 16);
		// Both buffers start empty in read mode, so the first read calls fill.
		m_chars.flip();
		m_bytes.flip();
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		// & 0xFF turns byte 0xFF into 255 rather than the end marker -1.
		return read(b, 0, 1) < 0 ? -1 : b[0] & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		// fill can yield no bytes, as when only a high surrogate is held back, so this loops until
		// there are bytes or the end.
		while (!m_bytes.hasRemaining()) {
			if (m_eof) {
				return -1;
			}
			fill();
		}
		int n = Math.min(len, m_bytes.remaining());
		m_bytes.get(b, off, n);
		return n;
	}

	/**
	 * Reads the next chars and encodes them; a high surrogate at the end waits for its pair.
	 */
	private void fill() throws IOException {
		m_chars.compact();
		int read = m_reader.read(m_chars);
		m_chars.flip();
		m_bytes.clear();
		if (read < 0) {
			m_eof = true;
			// With endOfInput true, a held-back lone surrogate is encoded as replacement bytes
			// instead of being kept.
			m_encoder.encode(m_chars, m_bytes, true);
			m_encoder.flush(m_bytes);
		} else {
			m_encoder.encode(m_chars, m_bytes, false);
		}
		m_bytes.flip();
	}

	@Override
	public void close() throws IOException {
		m_reader.close();
	}
}
