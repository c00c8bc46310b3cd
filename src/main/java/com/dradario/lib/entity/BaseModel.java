package com.dradario.lib.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradario.lib.utils.JsonUtils;

import java.io.Serializable;

public class BaseModel implements Serializable {
	private static final String errorStr = "{\"status\": -1,\"error\": {\"code\": -1,\"message\": \"未知错误\" }}";

	/**
	 * Empty or bad JSON, or JSON whose types don't fit the class, is parsed from the fixed error
	 * response instead.
	 */
	public static <T> T getData(String jsonString, Class<T> cls) {
		T t = null;
		try {
			Gson gson = new Gson();

			if (!TextUtils.isEmpty(jsonString) && !JsonUtils.isBadJson(jsonString)) {
				t = gson.fromJson(jsonString, cls);
			} else {
				t = gson.fromJson(errorStr, cls);
			}
		} catch (Exception e) {
			t = new Gson().fromJson(errorStr, cls);
		}

		return t;
	}
}
