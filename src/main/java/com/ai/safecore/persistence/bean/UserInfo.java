/*
 * Bean for the current user. ToolUtilsTests check TRY_MODE 1 against no, mode 2 against gender and
 * mode 3 against age, so in those tests these fields carry number, county and region codes.
 */
package com.ai.safecore.persistence.bean;

/**
 * 用户信息
 */
public class UserInfo extends BaseBean {

	private String name;
	private String no;
	private String age;
	private String gender;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
