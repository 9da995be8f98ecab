/*
 * A Closeable whose close() does nothing unless a subclass overrides it.
 */
package app.core;

import java.io.Closeable;

class CloseableBase implements Closeable {

   @Override
   public void close() {
   }
}
