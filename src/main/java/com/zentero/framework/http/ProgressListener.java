/*
 * MultipartEntity calls it while writing, and its final call has bytesSent equal to totalBytes.
 */
package com.zentero.framework.http;

/**
 * Told how much of a request body has been written: a running total against the whole length.
 */
public interface ProgressListener {
	void sendRequestProgressMessage(int bytesSent, int totalBytes);
}
