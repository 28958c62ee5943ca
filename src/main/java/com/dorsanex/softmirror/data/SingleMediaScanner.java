package com.dorsanex.softmirror.data;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Hands one file to the media scanner, so that a saved picture shows in the gallery, and lets the
 * connection go once the scan is done.
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	/**
	 * Held from the constructor until onScanCompleted, because the scan can only start once the
	 * asynchronous connect has finished.
	 */
	private MediaScannerConnection mConnection;
	private File mFile;

	public SingleMediaScanner(Context context, File f) {
		mFile = f;
		mConnection = new MediaScannerConnection(context, this);
		mConnection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// A null MIME type lets the scanner infer it from the file extension.
		mConnection.scanFile(mFile.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// Disconnects after one file, so each instance scans exactly one file and then releases
		// the service.
		mConnection.disconnect();
	}
}
