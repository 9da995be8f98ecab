package app.core;

final
class SchemaHolder {

	/**
	 * Null whenever the full schema cannot be built, so callers of fullSchema() must handle null.
	 */
	private static final InstanceSchema fullSchema =
		build();
	private static final InstanceSchema liteSchema =
		new InstanceSchema();

	static
	InstanceSchema fullSchema() {
		return fullSchema;
	}

	static
	InstanceSchema liteSchema() {
		return liteSchema;
	}

	private static
	InstanceSchema build() {
		// Returns null when the full schema class is not on the classpath.
		try {
			final Class<?> clz = Class.forName("com.google.protobuf.NewInstanceSchemaFull");
			// Any exception here also yields null, including a missing or failing no-argument
			// constructor.
			return (InstanceSchema) clz.getDeclaredConstructor().newInstance();
		} catch (final Exception e) {
			return null;
		}
	}
}
