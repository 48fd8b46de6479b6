/*
 * Holds app-wide constants: the codes of the two sides, the share picture and a build-time Config
 * flag.
 */
package com.drarolia.common;

import com.drarolia.R;

/**
 * Values shared by the staff side and the company side.
 */
public class Constants {
	/**
	 * The side the app runs as, stored under "mode" and used as the message role.
	 */
	public static final int STAFF_SYSTEM_CODE = 1;
	/**
	 * The company side's value of the same code.
	 */
	public static final int CORP_SYSTEM_CODE = 2;

	/**
	 * Picture of a shared job page: a drawable id.
	 */
	public static final int SHARE_IMAGE = R.drawable.ic_share_logo;

	/**
	 * DEVELOPER_MODE is a compile-time constant, so code that branches on it is fixed when the app
	 * is built.
	 */
	public static class Config {
		/**
		 * When true, requests are signed with the user's token (see NetConstants.getPjobHttpParams).
		 */
		public static final boolean DEVELOPER_MODE = true;
	}
}
