// Stand-in for xUtils 2 (ResponseInfo, a request's answer), which can't be had here: the body as result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
