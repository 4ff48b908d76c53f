/*
 * Holds two String paths, image_path and thumb_path, as plain properties that stay null until set;
 * nothing links or checks them.
 */
package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;

public class UploadImageResultModel implements Serializable {
	private String image_path, thumb_path;

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public String getThumb_path() {
		return thumb_path;
	}

	public void setThumb_path(String thumb_path) {
		this.thumb_path = thumb_path;
	}
}
