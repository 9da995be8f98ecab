/*
 * Applied to a SQLiteDatabase, builds payload bytes from the stored items, serializer and config
 * through PayloadBuilder. It then updates flags and writes the payload under the id of the
 * source's entry. It does nothing while the storage's source reports closed.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class DatabaseWriteTask implements DatabaseTask {

  public final DatabaseStorage storage;
  public final boolean flag;
  public final ArrayList items;
  public final com.google.android.gms.internal.ads.t2 serializer;
  public final DatabaseConfig config;

  public DatabaseWriteTask(
      DatabaseStorage storage,
      boolean flag,
      ArrayList items,
      com.google.android.gms.internal.ads.t2 serializer,
      DatabaseConfig config) {
    this.storage = storage;
    this.flag = flag;
    this.items = items;
    this.serializer = serializer;
    this.config = config;
  }

  @Override
  public final Object apply(Object argument) {
    // Unpack captured fields
    final DatabaseStorage storage = this.storage;
    final boolean flag = this.flag;
    final ArrayList items = this.items;
    final com.google.android.gms.internal.ads.t2 serializer = this.serializer;
    final DatabaseConfig config = this.config;
    // The argument must be a SQLiteDatabase; any other type throws ClassCastException before the
    // closed check runs.
    final SQLiteDatabase db = (SQLiteDatabase) argument;

    // Only proceed while the source is not closed
    if (!storage.source.isClosed()) {
      // Build payload bytes
      final byte[] payload = PayloadBuilder.build(storage.source, flag, items, serializer, config);
      // Flags are updated on the same db handle before the payload write, both inside the
      // open-source branch.
      DatabaseWriter.updateFlags(db, flag, true);
      // Write payload under the source's id
      DatabaseWriter.writePayload(db, PayloadBuilder.getEntry(storage.source).getId(), payload);
    }
    // The result is null whether or not anything was written, so callers cannot learn from it if
    // the source was closed.
    return null;
  }
}
