/*
 * Relative endpoint paths for the REST API. AsyncHttpClient prepends Configs.BASE_URL and
 * kURL_BASE_PREFIX to each path, so kURL_DOCTORS becomes BASE_URL + "/api/doctors". Paths that
 * contain a %s format placeholder must have it filled with an id before they are sent.
 */
package com.dradario.lib.config;

public class Urls {
	// 基础地址前缀
	public static final String kURL_BASE_PREFIX = "/api";

	// 用户登录
	public static final String kURL_LOGIN_DOCTOR = "/login/doctor";
	/**
	 * LoginApi picks between the doctor and patient login paths through UserUtils.isDoctor on the
	 * client's Context.
	 */
	public static final String kURL_LOGIN_PATIENT = "/login/patient";

	// 用户注册
	public static final String kURL_SIGNUP_DOCTOR = "/signup/doctor";
	/**
	 * The signup paths are chosen by role in the same way as the login paths.
	 */
	public static final String kURL_SIGNUP_PATIENT = "/signup/patient";

	// 医生用户管理
	public static final String kURL_DOCTORS_SETTING = "/doctors/%s/setting";
	/**
	 * The %s must be filled first; for example, String.format(kURL_DOCTORS_SETTING, "7") gives
	 * "/doctors/7/setting". The patient variants below work the same way.
	 */
	public static final String kURL_DOCTORS_CHANGE_PASSWORD = "/doctors/%s/setting/pwd";

	// 病友用户管理
	public static final String kURL_PATIENTS_SETTING = "/patients/%s/setting";
	public static final String kURL_PATIENTS_CHANGE_PASSWORD = "/patients/%s/setting/pwd";

	public static final String kURL_USERS_SETTING = "/users/setting";

	// 用户忘记密码
	public static final String kURL_FORGOT_DOCTOR = "/forgot/doctor";
	/**
	 * LoginApi.forgot picks between these two paths by role, just as it does for login.
	 */
	public static final String kURL_FORGOT_PATIENT = "/forgot/patient";

	public static final String kURL_AVATARS = "/avatars";
	public static final String kURL_DRAW_HISTORYS = "/drawHistorys";
	public static final String kURL_FOLLOW = "/follow";
	public static final String kURL_FOLLOWUSERTOPICS = "/followUserTopics";
	public static final String kURL_MESSAGE = "/message";
	public static final String kURL_MOSTCOMMENTS = "/mostComments";
	public static final String kURL_MOSTLIKES = "/mostLikes";
	public static final String kURL_ORDERS = "/orders";
	/**
	 * PatientApi uses this path for the paged list, and it appends "/" + id to it for a single
	 * patient.
	 */
	public static final String kURL_PATIENTS = "/patients";
	public static final String kURL_PHYSICLALS = "/physiclals";
	public static final String kURL_SEARCH_DOCTORS = "/searchDoctors";
	public static final String kURL_STUDENTS = "/students";
	public static final String kURL_TEACHERS = "/teachers";
	public static final String kURL_TOPICS = "/topics";
	public static final String kURL_TOPICS_COMMENTS = "/%@/comments";
	public static final String kURL_TREATMENTS = "/treatments";
	public static final String kURL_TREATMENTS_BY_USER = "/treatmentsByUser";
	public static final String kURL_UPTOKEN = "/uptoken";
	/**
	 * DoctorApi uses this path for the paged list, and it appends "/" + id to it for the detail
	 * request.
	 */
	public static final String kURL_DOCTORS = "/doctors";

	// 支付
	public static final String KURL_CHECKTREATMENT = "/treatments/checkTreatment";

	// 七牛图片基地址
	public static final String kURL_QINIU_BASE = "http://image.health-app.example/";

}
