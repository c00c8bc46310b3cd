/*
 * Callback contracts for the Api classes: success receives either a parsed model or the raw reply
 * string, and loadFinish marks the end of the request.
 */
package com.dradario.lib.network;

public class BaseApi {

	public interface ApiHandle {
		public void success(int statusCode, Object responseObj);

		public void loadFinish();
	}

	public interface FileApiHandle {
		public void success(int statusCode, Object responseObj);

		public void failure(int statusCode);

		public void loadFinish();
	}

}
