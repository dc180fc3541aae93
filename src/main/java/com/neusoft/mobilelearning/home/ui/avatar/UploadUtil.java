/*
 * Sends one file as a multipart form POST with a random boundary and returns the response body as
 * UTF-8 text. The cookies held by the application's shared HTTP client are copied into a Cookie
 * header so the request carries the same session. A non-200 status or any exception gives null,
 * and the connection is disconnected on every path.
 */
package com.neusoft.mobilelearning.home.ui.avatar;

import com.neusoft.learning.base.OnLineLearningApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import org.apache.http.cookie.Cookie;

/**
 * 以multipart/form-data方式上传文件。带上登录时HttpClient保存的Cookie（会话即用户）
 */
public class UploadUtil {

	private static final int TIME_OUT = 10 * 1000;
	private static final String CHARSET = "UTF-8";

	/**
	 * 上传文件
	 * @param file 要上传的文件
	 * @param requestURL 上传地址
	 * @return 服务器返回的内容，失败时为null
	 */
	public static String uploadFile(File file, String requestURL) {
		// A random UUID boundary is very unlikely to appear inside the file bytes.
		String boundary = UUID.randomUUID().toString();
		String lineEnd = "\r\n";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			// Cookies are joined as name=value pairs separated by "; ", as in a=1; b=2, and
			// attributes such as path and domain are left out.
			StringBuilder cookies = new StringBuilder();
			List<Cookie> list = OnLineLearningApplication.getHttpClient().getCookies();
			for (Cookie cookie : list) {
				if (cookies.length() > 0) {
					cookies.append("; ");
				}
				cookies.append(cookie.getName()).append("=").append(cookie.getValue());
			}
			if (cookies.length() > 0) {
				conn.setRequestProperty("Cookie", cookies.toString());
			}

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder head = new StringBuilder();
			// The part header is the boundary line, a disposition naming the field file with the
			// file's own name, the content type, and then a blank line before the raw bytes.
			head.append("--").append(boundary).append(lineEnd);
			head.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append("\"").append(lineEnd);
			head.append("Content-Type: application/octet-stream; charset=").append(CHARSET).append(lineEnd);
			head.append(lineEnd);
			dos.write(head.toString().getBytes(CHARSET));
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			try {
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
			} finally {
				is.close();
			}
			// A CRLF ends the file data, and the boundary with two trailing dashes closes the
			// body.
			dos.write(lineEnd.getBytes(CHARSET));
			dos.write(("--" + boundary + "--" + lineEnd).getBytes(CHARSET));
			dos.flush();
			dos.close();

			// Only 200 counts as success, so other 2xx codes also return null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The whole response is collected as bytes before decoding, so a multibyte character
			// split across two reads stays intact.
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((len = input.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			input.close();
			return new String(out.toByteArray(), CHARSET);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Disconnecting in finally releases the connection whether the upload succeeded,
			// returned early or failed.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
