package app.core;

import java.util.Iterator;

/**
 * Strategy that returns an iterator over parts of the given character sequence.
 */
interface Matcher2 {
  /**
   * Raw Iterator: its element type is not fixed here.
   */
  Iterator match(TextSplitter digue, CharSequence path);
}
