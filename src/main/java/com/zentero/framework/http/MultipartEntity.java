/*
 * Builds a multipart/form-data request body for the Apache HttpClient. Text fields and stream
 * fields are written at once into an in-memory buffer. File fields keep only a prebuilt part
 * header and the File, and their bytes are read when the body is written. writeTo emits the
 * buffer, then each file part (header, contents, CRLF), then the closing boundary, and reports a
 * running byte count to an optional ProgressListener. getContentLength adds up the same pieces
 * without reading the files, and every entity gets its own random UUID boundary.
 */
package com.zentero.framework.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import com.zentero.framework.LogUtil;

final class MultipartEntity implements HttpEntity {

	/**
	 * Pairs a file with a part header built when the part is added; the file's contents are read
	 * only inside writeTo.
	 */
	private class FileParam {

		File file;

		byte[] header;

		public FileParam(String name, File file, String filename,
				String contentType) {
			header = createHeader(name, filename, contentType);
			this.file = file;
		}

		/**
		 * The header ends with a blank line (the CRLF after the transfer-encoding header), so the
		 * file bytes written right after it form the part body; on IOException the error is only
		 * logged and whatever was written so far is returned.
		 */
		private byte[] createHeader(String name, String filename,
				String contentType) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				bos.write(boundaryLine);
				bos.write(contentDispositionHeader(name, filename));
				bos.write(contentTypeHeader(contentType));
				bos.write(CONTENT_TRANSFER_ENCODING_HEADER);
				bos.write(CRLF);
			} catch (IOException e) {
				LogUtil.error("HttpMultipartEntity",
						"FileParam createHeader to RequestParamBufferStream exception",
						e);
			}
			return bos.toByteArray();
		}
	}

	private static final byte[] CRLF = "\r\n".getBytes();

	private static final byte[] CONTENT_TRANSFER_ENCODING_HEADER = "Content-Transfer-Encoding: 8bit\r\n"
			.getBytes();
	/**
	 * Holds every text and stream part in the order added, so these parts always reach the output
	 * before any file part, whatever order the add methods were called in.
	 */
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private String boundary;
	private byte[] boundaryLine;
	private byte[] closingBoundary;
	private List<FileParam> parts;
	private ProgressListener progressListener;
	/**
	 * Both counters are reset at the start of each writeTo, so a repeated write reports progress
	 * from zero again.
	 */
	private int totalBytes;

	private int bytesSent;

	MultipartEntity(ProgressListener listener) {
		parts = new ArrayList<FileParam>();
		boundary = UUID.randomUUID().toString();
		// A UUID string has 36 characters, so the boundary line is 40 bytes ("--", 36, CRLF) and
		// the closing boundary 42 bytes ("--", 36, "--", CRLF).
		boundaryLine = ("--" + boundary + "\r\n").getBytes();
		closingBoundary = ("--" + boundary + "--\r\n").getBytes();
		progressListener = listener;
	}

	private void reportProgress(int progress) {
		bytesSent += progress;
		if (progressListener != null) {
			progressListener.sendRequestProgressMessage(bytesSent, totalBytes);
		}
	}

	private static byte[] contentTypeHeader(String type) {
		return ("Content-Type: " + type + "\r\n").getBytes();
	}

	private static byte[] contentDispositionHeader(String name, String filename) {
		return ("Content-Disposition: form-data; name=\"" + name
				+ "\"; filename=\"" + filename + "\"\r\n").getBytes();
	}

	final void addFileParam(String pKey, File pFileParam, String pFilename,
			String pMIME) {
		parts.add(new FileParam(pKey, pFileParam, pFilename, pMIME));
	}

	/**
	 * The part is complete once written; the trailing CRLF ends the value, so the next boundary
	 * line starts on its own line.
	 */
	final void addParam(String key, String value) {
		try {
			buffer.write(boundaryLine);
			buffer
					.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n")
							.getBytes());
			buffer.write(contentTypeHeader("text/plain; charset=UTF-8"));
			buffer.write(CRLF);
			buffer.write(value.getBytes());
			buffer.write(CRLF);
		} catch (IOException e) {
			LogUtil.error("HttpMultipartEntity",
					"addParam to RequestParamBufferStream exception", e);
		}
	}

	/**
	 * The whole stream is read into memory, and the stream is closed even when a read fails; the
	 * part is staged in its own buffer, so a read failure adds nothing to the shared buffer.
	 */
	final void addStreamParam(String key, String filename,
			InputStream pInputStream, String pMIME) throws IOException {
		ByteArrayOutputStream part = new ByteArrayOutputStream();
		part.write(boundaryLine);
		part.write(contentDispositionHeader(key, filename));
		part.write(contentTypeHeader(pMIME));
		part.write(CONTENT_TRANSFER_ENCODING_HEADER);
		part.write(CRLF);
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = pInputStream.read(buf)) != -1) {
				part.write(buf, 0, n);
			}
		} finally {
			try {
				pInputStream.close();
			} catch (IOException e) {
				LogUtil.warn("HttpMultipartEntity", "Cannot close input stream", e);
			}
		}
		part.writeTo(buffer);
		buffer.write(CRLF);
		buffer.flush();
	}

	public final void consumeContent() {
	}

	public final InputStream getContent() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	public final Header getContentEncoding() {
		return null;
	}

	/**
	 * Sum of buffer size, header plus file length plus CRLF for each file, and the closing
	 * boundary; e.g. a 100-byte buffer with one 1000-byte file and a 150-byte header gives 100 +
	 * 1152 + 42 = 1294.
	 */
	public final long getContentLength() {
		long contentLen = buffer.size();
		for (Iterator<FileParam> i = parts.iterator(); i.hasNext();) {
			FileParam fileParam = i.next();
			long partLength = fileParam.file.length() + CRLF.length;
			partLength += fileParam.header.length;
			// A negative sum makes the whole length unknown, reported as -1.
			if (partLength < 0) {
				LogUtil.info("HttpMultipartEntity",
						"get FileParam length failed.");
				return -1;
			} else {
				contentLen += partLength;
			}
		}
		contentLen += closingBoundary.length;
		return contentLen;
	}

	public final Header getContentType() {
		return new BasicHeader("Content-Type",
				"multipart/form-data; boundary=" + boundary);
	}

	public final boolean isChunked() {
		return false;
	}

	/**
	 * True because writeTo rebuilds the output from the retained buffer and rereads each file
	 * every time.
	 */
	public final boolean isRepeatable() {
		return true;
	}

	public final boolean isStreaming() {
		return false;
	}

	/**
	 * getContentLength runs first so that every progress callback can report the same total.
	 */
	public final void writeTo(OutputStream out) throws IOException {
		bytesSent = 0;
		totalBytes = (int) getContentLength();
		buffer.writeTo(out);
		reportProgress(buffer.size());
		for (Iterator<FileParam> i = parts.iterator(); i.hasNext();) {
			FileParam fileParam = i.next();
			out.write(fileParam.header);
			reportProgress(fileParam.header.length);
			FileInputStream input = new FileInputStream(fileParam.file);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = input.read(buf)) != -1) {
					out.write(buf, 0, n);
					reportProgress(n);
				}

				// This CRLF closes the file part before the next boundary line or the closing
				// boundary.
				out.write(CRLF);
				reportProgress(CRLF.length);
				out.flush();
			} finally {
				try {
					input.close();
				} catch (IOException e) {
					LogUtil.warn("HttpMultipartEntity", "Cannot close input stream", e);
				}
			}
		}
		out.write(closingBoundary);
		reportProgress(closingBoundary.length);
	}
}
