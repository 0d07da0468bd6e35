// Stand-in for xUtils 2 (HttpUtils, the HTTP client), which can't be had here: sends for real with Apache
// HttpClient on a background thread and answers on the main thread; system property stubs.server replaces scheme+host.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
	private final DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());

	public HttpClient getHttpClient() {
		return client;
	}

	public void configTimeout(int ms) {
		HttpConnectionParams.setConnectionTimeout(client.getParams(), ms);
	}

	public void configSoTimeout(int ms) {
		HttpConnectionParams.setSoTimeout(client.getParams(), ms);
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
		final RequestParams form = params == null ? new RequestParams() : params;
		final Handler main = new Handler(Looper.getMainLooper());
		Thread t = new Thread(() -> {
			Runnable answer;
			try {
				// The method argument is ignored, so every request is the POST that RequestParams
				// builds, whereas xUtils sends with the method it is given.
				HttpResponse res = client.execute(form.toRequest(target(url)));
				int code = res.getStatusLine().getStatusCode();
				String body = res.getEntity() == null ? "" : EntityUtils.toString(res.getEntity(), "UTF-8");
				if (code < 300) {
					ResponseInfo<String> info = new ResponseInfo<>(body);
					answer = () -> callBack.onSuccess(info);
				} else {
					answer = () -> callBack.onFailure(new HttpException(code, body), body);
				}
			} catch (InterruptedIOException e) {
				answer = () -> callBack.onFailure(new HttpException(408, e.toString()), e.toString());
			} catch (Exception e) {
				answer = () -> callBack.onFailure(new HttpException(0, e.toString()), e.toString());
			}
			client.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
			main.post(answer);
		});
		t.setDaemon(true);
		t.start();
	}

	/** The URL with its scheme and host replaced by the system property stubs.server, when that is set. */
	static String target(String url) {
		// The scheme, "://" and host part of the URL are replaced with this property, minus its
		// trailing slashes, and the path and query are kept. xUtils itself sends to the URL as
		// given.
		String base = System.getProperty("stubs.server");
		if (base == null || base.isEmpty() || url == null) return url;
		return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", base.replaceAll("/+$", ""));
	}
}
