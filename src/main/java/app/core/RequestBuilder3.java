/*
 * Fluent builder for HttpClient: each setter returns the builder for chaining. Connect and read
 * timeouts default to 8000 each, and enabled defaults to false. The url defaults to null unless
 * url is called.
 */
package app.core;

public final class RequestBuilder3 implements HttpClientFactory {
	private final HeaderMap headers;
	private String url;
	private int connectTimeout;
	private int readTimeout;
	private boolean enabled;
	private Sink sink;

	public RequestBuilder3() {
		this.headers = new HeaderMap();
		this.connectTimeout = 8000;
		this.readTimeout = 8000;
	}

	public final RequestBuilder3 enable(boolean enabled) {
		// Sets enabled to the argument passed.
		this.enabled = enabled;
		return this;
	}

	public final RequestBuilder3 connectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	public final RequestBuilder3 readTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
		return this;
	}

	public final RequestBuilder3 sink(Sink sink) {
		this.sink = sink;
		return this;
	}

	public final RequestBuilder3 url(String url) {
		this.url = url;
		return this;
	}

	@Override
	public final HttpClient build() {
		String url = this.url;
		int connectTimeout = this.connectTimeout;
		int readTimeout = this.readTimeout;
		boolean enabled = this.enabled;
		HeaderMap headers = this.headers;

		// The last three arguments are always null, false and null.
		HttpClient client = new HttpClient(url, connectTimeout, readTimeout, enabled, headers, null, false, null);
		// The sink is attached only when one was set, so a builder without a sink leaves the
		// client's own default.
		Sink sink = this.sink;
		if (sink != null) {
			client.setSink(sink);
		}

		return client;
	}

}
