/*
 * Logs an event when an ad response arrives. The config is read from pair.second once, at
 * construction.
 */
package app.core;

public final class ResultForwarder implements AdResponseListener {
	private final ResultBuilder builder;
	private final Pair3 pair;
	private final EventLogger logger;
	private final ResultConfig config;

	public ResultForwarder(Pair3 pair, EventLogger logger, ResultBuilder builder) {
		this.pair = pair;
		this.logger = logger;
		this.builder = builder;
		config = pair.second.config;
	}

	@Override
	public final void onAdResponse(AdResponse adResponse) {
		// The response itself is not used; the logged record comes from the pair and the config id
		// alone.
		logger.log(builder.build(pair, null, config.id));
	}
}
