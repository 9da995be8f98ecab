/*
 * Records one network request's start and end times, together with its URL, request id, response
 * body and headers, which are set through setters after construction.
 */
package app.core;

import android.text.TextUtils;

import java.util.Map;

final class RequestTiming {
	private final long startTime;
	private final long endTime;
	private String responseBody;
	private String url;
	private String requestId;
	private Map headers;

	RequestTiming(long startTime, long unusedTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	final long getEndTime() {
		return endTime;
	}

	final void setHeaders(Map headers) {
		this.headers = headers;
	}

	final long getStartTime() {
		return startTime;
	}

	final String getResponseBody() {
		return responseBody;
	}

	final String getUrl() {
		return url;
	}

	final String getRequestId() {
		return requestId;
	}

	final Map getHeaders() {
		return headers;
	}

	final void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}

	final void setUrl(String url) {
		this.url = url;
	}

	final void setRequestId(String requestId) {
		// Null, empty and whitespace-only ids are dropped and any earlier id is kept. For example,
		// "  " leaves requestId unchanged, while " a1 " is stored untrimmed.
		if (requestId != null && !TextUtils.isEmpty(requestId.trim())) {
			this.requestId = requestId;
		}
	}
}
