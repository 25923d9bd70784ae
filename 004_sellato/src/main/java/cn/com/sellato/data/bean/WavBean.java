/*
 * Serializable pair of strings, a file name and an audition image, each stored and returned
 * exactly as set with no checks.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

public class WavBean implements Serializable {
	private static final long serialVersionUID = 4699141139902156791L;
	private String filename;
	private String auditionImage;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getAuditionImage() {
		return auditionImage;
	}

	public void setAuditionImage(String auditionImage) {
		this.auditionImage = auditionImage;
	}
}
