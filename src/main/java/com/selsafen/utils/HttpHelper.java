package com.selsafen.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * HTTP requests over HttpURLConnection, so the JVM's proxy settings apply.
 */
public class HttpHelper {

	public static String get(String url) throws IOException {
		return sendRequest(url, null);
	}

	/**
	 * POSTs the pairs as a form, or GETs the url when pairs is null. Returns the body as text; an
	 * error status throws IOException.
	 */
	public static String sendRequest(String url, List<NameValuePair> pairs) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (pairs != null) {
				StringBuilder form = new StringBuilder();
				for (NameValuePair pair : pairs) {
					if (form.length() > 0)
						form.append('&');
					form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.toString().getBytes("UTF-8"));
				}
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					body.write(buffer, 0, n);
				return body.toString("UTF-8");
			}
		} finally {
			connection.disconnect();
		}
	}
}
