/*
 * Lowercases the given username before handing it to EaseUser, so a null username throws
 * NullPointerException.
 */
package com.dalritor.data;

import android.annotation.SuppressLint;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 小谷用户
 */
@SuppressLint("ParcelCreator")
public class RobotUser extends EaseUser {
	public RobotUser(String username) {
		super(username.toLowerCase());
	}
}
