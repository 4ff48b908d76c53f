/*
 * Describes a grade with a weight, a name, a discount and a bonus ratio, each stored as given
 * behind plain accessors.
 */
package com.solvimex.sqlt.biz.mine.model;

import java.io.Serializable;

public class VipGradeInfoModel implements Serializable {
	/**
	 * discount and bonus_ratio are ints, so neither can carry a fractional rate; unset, they read
	 * 0.
	 */
	private int grade_weigh_grade, discount, bonus_ratio;
	private String grade_name;

	public int getGrade_weigh_grade() {
		return grade_weigh_grade;
	}

	public void setGrade_weigh_grade(int grade_weigh_grade) {
		this.grade_weigh_grade = grade_weigh_grade;
	}

	public String getGrade_name() {
		return grade_name;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getBonus_ratio() {
		return bonus_ratio;
	}

	public void setBonus_ratio(int bonus_ratio) {
		this.bonus_ratio = bonus_ratio;
	}
}
