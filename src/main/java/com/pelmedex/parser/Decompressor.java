/*
 * Inflates zlib-wrapped deflate data into a byte array, draining the Inflater through a 1 KB
 * buffer until the stream reports it has finished.
 */
package com.pelmedex.parser;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class Decompressor {

	public static byte[] decompress(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buffer = new byte[1024];
		while (!inflater.finished()) {
			int n = inflater.inflate(buffer);
			// Without this exit the loop would spin forever on truncated or dictionary-based data,
			// so such input returns whatever was inflated so far.
			if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
				break;
			}
			out.write(buffer, 0, n);
		}
		inflater.end();
		return out.toByteArray();
	}
}
