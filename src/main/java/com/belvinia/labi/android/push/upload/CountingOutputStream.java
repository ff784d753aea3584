/*
 * Wraps an output stream so that each write reports the running byte total to a ProgressListener.
 * ProgressEntity puts it under multipart serialization to drive upload progress.
 */
package com.belvinia.labi.android.push.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {
	private final ProgressListener listener;
	private long bytesWritten;

	public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
		super(out);
		this.listener = listener;
		this.bytesWritten = 0;
	}

	@Override
	public void write(final int b) throws IOException {
		out.write(b);
		this.bytesWritten++;
		this.listener.onProgress(this.bytesWritten);
	}

	/**
	 * FilterOutputStream's default array write would split the array into single-byte writes. This
	 * override sends it in one call and reports once per chunk, with the total after the whole
	 * chunk.
	 */
	@Override
	public void write(final byte[] b, final int off, final int len) throws IOException {
		// wrap the original write
		out.write(b, off, len);
		this.bytesWritten += len;
		this.listener.onProgress(this.bytesWritten);
	}
}
