/*
 * String helpers: an emptiness test, joining a list with a separator, and reading a stream to the
 * end as text.
 */
package com.dalvalix.framework.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class StringUtils {

	public static boolean isNullOrEmpty(String value) {
		// A string made only of spaces does not count as empty here.
		return value == null || value.length() == 0;
	}

	/**
	 * Joins the values with the separator between them: ("a", "b") and ", " give "a, b".
	 */
	public static String concatToString(List<String> values, String separator) {
		return TextUtils.join(separator, values);
	}

	/**
	 * Reads the stream to its end as UTF-8 text, then closes it.
	 */
	public static String streamToString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// The stream is read in chunks of 4096 bytes. Decoding waits until the end, so a
		// multi-byte character split across two chunks still decodes correctly.
		byte[] buffer = new byte[4096];
		int read;
		while ((read = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, read);
		}
		inputStream.close();
		return outputStream.toString("UTF-8");
	}
}
