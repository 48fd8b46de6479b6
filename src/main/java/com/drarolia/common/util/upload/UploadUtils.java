/*
 * Builds a one-part multipart/form-data body by hand over HttpURLConnection and returns the reply
 * as text. The body is written in order: opening boundary, part headers, raw file bytes, closing
 * boundary. The status code is read only after the body stream is closed.
 */
package com.drarolia.common.util.upload;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads a file as a multipart/form-data POST.
 */
public class UploadUtils {
	private static final int TIME_OUT = 30 * 1000;

	/**
	 * Posts the file as the form field "file" and returns the reply body, or "0" when the upload
	 * fails.
	 */
	public static String uploadFile(File file, String requestURL) {
		// A random UUID as the boundary is very unlikely to appear inside the file's bytes.
		String boundary = UUID.randomUUID().toString();
		String lineEnd = "\r\n";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			// The same 30 s limit applies to connecting and to each read.
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(("--" + boundary + lineEnd).getBytes("UTF-8"));
			out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + lineEnd)
					.getBytes("UTF-8"));
			// The blank line, made of two CRLFs, ends the part headers before the raw bytes.
			out.write(("Content-Type: application/octet-stream" + lineEnd + lineEnd).getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// CRLF ends the file data, and "--" after the boundary marks the last part.
			out.write((lineEnd + "--" + boundary + "--" + lineEnd).getBytes("UTF-8"));
			out.flush();
			out.close();

			// Any status other than 200 gives "0" without reading the body, the same as an
			// IOException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "0";
			}
			InputStream reply = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while ((len = reply.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			reply.close();
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "0";
		} finally {
			if (conn != null) {
				// The connection is released on every path, including a failure.
				conn.disconnect();
			}
		}
	}
}
