/*
 * Holds an optional ParcelFileDescriptor with seekable, encrypted and complete flags and a length,
 * and writes them as SafeParcelWriter fields 2 to 6. Getters lock on the instance. The descriptor
 * can be taken once as an auto-closing InputStream, after which hasFileDescriptor() is false and
 * field 2 is written from a null descriptor.
 */
package app.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.InputStream;

public final class ParcelableStreamHandle extends AbstractParcelable {
   public static final Parcelable.Creator<ParcelableStreamHandle> CREATOR = new StreamCreator();
   /**
    * Not final because createInputStream clears it; it is read and cleared under the instance
    * lock.
    */
   private ParcelFileDescriptor fileDescriptor;
   private final boolean seekable;
   private final boolean encrypted;
   private final long length;
   private final boolean complete;

   public ParcelableStreamHandle() {
      // Default handle: no descriptor, all flags false and length 0.
      this(null, false, false, 0L, false);
   }

   public final boolean hasFileDescriptor() {
      ParcelFileDescriptor descriptor;
      // Only the read is locked, so the result reflects the moment of the read.
      synchronized (this) {
         descriptor = this.fileDescriptor;
      }

      return descriptor != null;
   }

   public final synchronized boolean isEncrypted() {
      return this.encrypted;
   }

   public final synchronized long getLength() {
      return this.length;
   }

   final synchronized ParcelFileDescriptor getFileDescriptor() {
      return this.fileDescriptor;
   }

   public final synchronized boolean isComplete() {
      return this.complete;
   }

   // Hands the descriptor over to the stream; later calls return null.
   public final synchronized InputStream createInputStream() {
      if (this.fileDescriptor == null) {
         return null;
      }

      // The stream closes the descriptor when the stream is closed, so clearing the field keeps a
      // second stream from wrapping the same descriptor.
      ParcelFileDescriptor.AutoCloseInputStream stream = new ParcelFileDescriptor.AutoCloseInputStream(this.fileDescriptor);
      this.fileDescriptor = null;
      return stream;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      // The start position returned here is handed to finishObjectHeader once all fields are
      // written.
      int header = SafeParcelWriter.beginObjectHeader(parcel);
      // The synchronized getters are used so that each value is read under the lock.
      SafeParcelWriter.writeParcelable(parcel, 2, this.getFileDescriptor(), flags, false);
      SafeParcelWriter.writeBoolean(parcel, 3, this.isSeekable());
      SafeParcelWriter.writeBoolean(parcel, 4, this.isEncrypted());
      SafeParcelWriter.writeLong(parcel, 5, this.getLength());
      SafeParcelWriter.writeBoolean(parcel, 6, this.isComplete());
      SafeParcelWriter.finishObjectHeader(parcel, header);
   }

   public final synchronized boolean isSeekable() {
      return this.seekable;
   }

   public ParcelableStreamHandle(ParcelFileDescriptor fileDescriptor, boolean seekable, boolean encrypted, long length, boolean complete) {
      super();
      this.fileDescriptor = fileDescriptor;
      this.seekable = seekable;
      this.encrypted = encrypted;
      this.length = length;
      this.complete = complete;
   }
}
