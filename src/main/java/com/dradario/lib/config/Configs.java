/*
 * Holds the server root address, read from the heyisheng.base_url system property and falling back
 * to a built-in default when it is unset.
 */
package com.dradario.lib.config;

public class Configs {
	// 配置服务器的地址
	public static final String BASE_URL = System.getProperty("heyisheng.base_url", "https://www.health-app.example");
}
