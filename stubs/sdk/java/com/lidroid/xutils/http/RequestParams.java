// Stand-in for xUtils 2 (RequestParams, the form of a request), which can't be had here: text and file parts,
// sent as a URL-encoded form, or as multipart/form-data when a file is present.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.FormBodyPartBuilder;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<NameValuePair> texts = new ArrayList<>();
	private final List<FormBodyPart> files = new ArrayList<>();

	public void addBodyParameter(String name, String value) {
		texts.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		addBodyParameter(name, file, null);
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		ContentType type = mimeType == null ? ContentType.DEFAULT_BINARY : ContentType.create(mimeType);
		files.add(FormBodyPartBuilder.create(name, new FileBody(file, type, file.getName())).build());
	}

	/** The POST HttpUtils sends for these parameters. */
	public HttpUriRequest toRequest(String url) {
		HttpPost post = new HttpPost(url);
		if (files.isEmpty()) {
			post.setEntity(new UrlEncodedFormEntity(texts, StandardCharsets.UTF_8));
			return post;
		}
		MultipartEntityBuilder b = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		for (NameValuePair p : texts) b.addTextBody(p.getName(), p.getValue() == null ? "" : p.getValue(), text);
		for (FormBodyPart f : files) b.addPart(f);
		post.setEntity(b.build());
		return post;
	}
}
