package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;

/**
 * One invited friend; head_pic stays null or empty when the friend has no avatar.
 */
public class FriendItemInfo implements Serializable {
	/**
	 * All three are text; an absent key leaves the field null.
	 */
	private String head_pic, nickname, create_time;

	public String getHead_pic() {
		return head_pic;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCreate_time() {
		return create_time;
	}
}
