/*
 * Builds a FileSystemException from a file, an other path and a reason, and returns it without
 * throwing it.
 */
package app.core;

import java.nio.file.FileSystemException;

public final class FileSystemExceptions {

   public static FileSystemException create(String file, String other, String reason) {
      return new FileSystemException(file, other, reason);
   }
}
