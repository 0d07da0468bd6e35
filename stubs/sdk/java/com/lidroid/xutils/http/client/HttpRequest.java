// Stand-in for xUtils 2 (HttpRequest, only its method names), which can't be had here.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod { POST }
}
