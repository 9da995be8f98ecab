/*
 * Interface only, and every method is named by a single letter. Parameters are ids, tags, names,
 * limits, timestamps or states, and results are WorkEntry lists, string lists, single entries,
 * states or ints. The UnknownNullness suppression leaves all of these unannotated for nullness.
 */
package app.core;

import android.annotation.SuppressLint;

import java.util.List;

/**
 * Data access for stored work entries.
 */
@SuppressLint("UnknownNullness")
public interface WorkSpecDao {

      void l(WorkEntry workSpec);

      void a(String id);

      int c(String id, long newOffset);

      List<WorkEntry> i();

      List<WorkEntry> g();

      List<WorkEntry> e(long scheduleRequestedAt);

      boolean j();

      List<WorkEntry> f(int maxLimit);

      List<WorkEntry> t(int maxLimit);

      WorkEntry n(String id);

      WorkStatus.State m(String id);

      List<String> k(String tag);

      List<String> p(String tag);

      List<androidx.work.b> q(String id);

      int o(String name);

      int u();

      void h(String id, androidx.work.b input);

      List<WorkEntry.Summary> d(String id);

      int r(String id);

      int b(WorkStatus.State state, String... ids);

      void s(String id, long startTimeMillis);
}
