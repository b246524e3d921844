/*
 * Every public method goes through call. It opens the connection, writes a JSON body if there is
 * one, checks the status and returns the response text. The typed variants then give that text to
 * JsonUtils, which turns it into a single object or a list. The void variants drop the body but
 * still fail on an error status. No state is kept between calls, and PelvotorApplication keeps one
 * instance for the whole app.
 */
package com.dalvalix.framework.services.caller;

import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.services.caller.contract.WebServiceCaller;
import com.dalvalix.framework.utils.JsonUtils;
import com.dalvalix.framework.utils.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * WebServiceCaller over HttpURLConnection, with JSON bodies read and written through JsonUtils.
 * An HTTP error status (400 and above) or an I/O failure becomes a CALL_ERROR WSException.
 */
public class WebServiceCallerImpl implements WebServiceCaller {

	////////////////////////// Get WebService //////////////////////////

	@Override
	public void callGetWebService(String urlString) throws WSException {
		// The body is read and dropped, so only a failure reaches the caller.
		call(urlString, "GET", null);
	}

	@Override
	public <ReturnType> ReturnType callGetWebService(String urlString, Class<ReturnType> clazzReturnType) throws WSException {
		// A JSON_ERROR from parsing passes up unchanged. It is thrown outside call's try, so it is
		// never wrapped as a CALL_ERROR.
		return JsonUtils.deserializeJson(call(urlString, "GET", null), clazzReturnType);
	}

	@Override
	public <ReturnType> List<ReturnType> callGetWebServiceForList(String urlString, Class<ReturnType> clazzReturnType) throws WSException {
		// The body must be a JSON array at the top level. A JSON object here fails with
		// JSON_ERROR.
		return JsonUtils.deserializeJsonList(call(urlString, "GET", null), clazzReturnType);
	}

	////////////////////////// Post WebService //////////////////////////

	@Override
	public void callPostWebService(String urlString) throws WSException {
		// A POST without a param never sets doOutput or Content-Type, so the request goes out with
		// no body.
		call(urlString, "POST", null);
	}

	@Override
	public <ReturnType> ReturnType callPostWebService(String urlString, Class<ReturnType> clazzReturnType) throws WSException {
		return JsonUtils.deserializeJson(call(urlString, "POST", null), clazzReturnType);
	}

	@Override
	public <RequestType, ReturnType> ReturnType callPostWebService(String urlString, RequestType param, Class<ReturnType> clazzReturnType) throws WSException {
		return JsonUtils.deserializeJson(call(urlString, "POST", param), clazzReturnType);
	}

	@Override
	public <ReturnType> List<ReturnType> callPostWebServiceForList(String urlString, Class<ReturnType> clazzReturnType) throws WSException {
		return JsonUtils.deserializeJsonList(call(urlString, "POST", null), clazzReturnType);
	}

	@Override
	public <RequestType, ReturnType> List<ReturnType> callPostWebServiceForList(String urlString, RequestType param, Class<ReturnType> clazzReturnType) throws WSException {
		return JsonUtils.deserializeJsonList(call(urlString, "POST", param), clazzReturnType);
	}

	/**
	 * Sends the request, with param as a JSON body when it is not null, and returns the response
	 * body.
	 */
	private String call(String urlString, String method, Object param) throws WSException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
			connection.setRequestMethod(method);
			// Only a non-null param turns on output and the JSON header.
			if (param != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				OutputStream outputStream = connection.getOutputStream();
				// Serializing happens after the connection is opened. A JSON_ERROR from it escapes
				// the catch below, which handles only IOException. The text goes out as UTF-8
				// bytes.
				outputStream.write(JsonUtils.serializeJson(param).getBytes("UTF-8"));
				outputStream.close();
			}
			// getResponseCode sends the request if it has not gone yet, and waits for the status
			// line.
			int status = connection.getResponseCode();
			// getInputStream would also throw for these codes. Checking here gives a message that
			// holds the status and the address, e.g. "HTTP 404 from" followed by the URL.
			if (status >= 400) {
				throw new WSException("HTTP " + status + " from " + urlString, WSException.WSExceptionsType.CALL_ERROR);
			}
			// streamToString reads the body to its end and closes the stream.
			return StringUtils.streamToString(connection.getInputStream());
		} catch (IOException e) {
			// This also catches a malformed address, because MalformedURLException is an
			// IOException. Only the message of the first exception is kept.
			throw new WSException(e.getMessage(), WSException.WSExceptionsType.CALL_ERROR);
		}
	}
}
