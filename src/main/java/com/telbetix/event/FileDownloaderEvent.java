package com.telbetix.event;

/**
 * Event payload for a file the provider gives to download.
 */
public class FileDownloaderEvent {

	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String toString() {
		// A file name that was never set prints as "Download: null".
		return "Download: " + fileName;
	}
}
