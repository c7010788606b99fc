/*
 * Receives the end of a download, reported as finished or failed.
 */
package com.valronor.bundledownloader;

/**
 * Told how a BundleDownloader download ended: newVersion when a new copy was downloaded.
 */
public interface OnFinishWorkListener {

	void onFinishWork(boolean newVersion);

	void onFailWork();
}
