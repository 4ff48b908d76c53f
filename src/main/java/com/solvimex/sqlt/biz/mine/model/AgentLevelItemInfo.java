/*
 * Pairs a name with a ratio_name, both plain String properties that stay null until set; nothing
 * converts ratio_name to a number.
 */
package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;

public class AgentLevelItemInfo implements Serializable {
	private String name, ratio_name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRatio_name() {
		return ratio_name;
	}

	public void setRatio_name(String ratio_name) {
		this.ratio_name = ratio_name;
	}
}
