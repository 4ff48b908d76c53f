/*
 * Gathers a page's data into five nested models: user info, distribution, grade, agent and
 * withdrawal details. Each getter returns its stored reference, which is null until the matching
 * setter runs, so callers must check it before reading nested fields.
 */
package com.solvimex.sqlt.biz.mine.model;

import com.solvimex.sqlt.biz.login.model.UserInfoModel;

import java.io.Serializable;

/**
 * Java serialization needs every non-null field to be Serializable; the four mine.model types held
 * here implement it.
 */
public class MinePageModel implements Serializable {
	private UserInfoModel userInfo;
	private DistributionInfoModel distribut;
	private VipGradeInfoModel grade;
	private AgentInfoModel agent;
	private WithdrawInfoModel withdrawal;

	public UserInfoModel getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoModel userInfo) {
		this.userInfo = userInfo;
	}

	public DistributionInfoModel getDistribut() {
		return distribut;
	}

	public void setDistribut(DistributionInfoModel distribut) {
		this.distribut = distribut;
	}

	public VipGradeInfoModel getGrade() {
		return grade;
	}

	public void setGrade(VipGradeInfoModel grade) {
		this.grade = grade;
	}

	public AgentInfoModel getAgent() {
		return agent;
	}

	public void setAgent(AgentInfoModel agent) {
		this.agent = agent;
	}

	public WithdrawInfoModel getWithdrawal() {
		return withdrawal;
	}

	public void setWithdrawal(WithdrawInfoModel withdrawal) {
		this.withdrawal = withdrawal;
	}
}
