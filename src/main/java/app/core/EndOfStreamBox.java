/*
 * Box whose constructor ignores its argument and always passes "eof " to the base; parse reads
 * nothing.
 */
package app.core;

import java.nio.ByteBuffer;

final class EndOfStreamBox extends BoxBase {
	EndOfStreamBox(String type) {
		super("eof ");
	}

	@Override
	protected final void parse(ByteBuffer buffer) {
	}
}
