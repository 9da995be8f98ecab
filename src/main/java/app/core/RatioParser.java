/*
 * Reads an x,y pair from JSON, either bare or inside an array, and converts it from percent units
 * using the given dpi.
 */
package app.core;

import java.io.IOException;

public class RatioParser implements Parser<Ratio> {
	
	public static final RatioParser INSTANCE = new RatioParser();
	
	private RatioParser() {}
	
	@Override
	public Ratio parse(JsonReader2 reader, float dpi) throws IOException {
		boolean isEnclosed = reader.peek() == JsonReader2.Token.BEGIN_ARRAY;
		
		if (isEnclosed) {
			reader.beginArray();
		}
		
		float x = (float) reader.nextDouble();
		float y = (float) reader.nextDouble();
		
		// Entries after the first two are skipped so the reader reaches the array's end before
		// endArray.
		while (reader.hasNext()) {
			reader.skipValue();
		}
		
		if (isEnclosed) {
			reader.endArray();
		}
		
		// For example, [50, 25] with dpi 2 gives Ratio(1.0, 0.5).
		return new Ratio((x / 100f) * dpi, (y / 100f) * dpi);
	}
}
