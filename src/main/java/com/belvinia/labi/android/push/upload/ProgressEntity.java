/*
 * A multipart entity whose writeTo sends all serialized bytes through a CountingOutputStream. The
 * listener therefore receives cumulative byte counts while the body is sent.
 */
package com.belvinia.labi.android.push.upload;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressEntity extends MultipartEntity {
	private final ProgressListener listener;

	public ProgressEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		CountingOutputStream progstream = new CountingOutputStream(outstream,
				this.listener);
		super.writeTo(progstream);
	}
}
