/*
 * Holds the logged-in user's id, state and type as strings; @Expose marks the three fields for a
 * Gson instance set to honour that annotation.
 */
package com.belrania.haomesh.entity;

import com.google.gson.annotations.Expose;

/*
 * 登录用户信息
 */
public class UserInfo {
	@Expose
	public String UserId; // 用户ID

	@Expose
	public String State; // 0有效 1禁用

	@Expose
	public String UserType; // 0个人用户 1企业用户

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setState(String state) {
		State = state;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getUserType() {
		return UserType;
	}
}
