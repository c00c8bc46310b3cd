/*
 * Shared constants used across the library; AsyncHttpClient compares the status field of every
 * server reply against the response status strings.
 */
package com.dradario.lib.config;

public class Constants {

	public static final String LS_LOG_TAG = "heyisheng_log";

	// 接口返回状态码
	public static final String kURL_RESPONSE_CODE_FAIL = "-1";
	/**
	 * AsyncHttpClient treats only this value, compared case-insensitively, as success; any other
	 * status, the fail code included, leads to an error toast instead of a success callback.
	 */
	public static final String kURL_RESPONSE_CODE_SUCCESS = "0";

	// 页面间跳转请求码
	public static int RequestCode_111 = 111;
	
	// 七牛图片基本地址
	public static String kURL_QINIU_BASE = Urls.kURL_QINIU_BASE;
	
	public static String kDoctor = "com.dradario.heyisheng_android.doctor";
	public static String kPatient = "com.dradario.heyisheng_android.patient";
	
	public static String kAvatar = "avatar";
	public static String kPhoto = "photo";
}
