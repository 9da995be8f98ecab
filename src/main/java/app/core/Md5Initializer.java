/*
 * Runnable that installs an MD5 MessageDigest into DigestProvider and then counts down
 * DigestProvider.initLatch exactly once, whether the lookup succeeds, throws
 * NoSuchAlgorithmException or fails in some other way that is rethrown.
 */
package app.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CountDownLatch;

final class Md5Initializer implements Runnable {

  @Override
  public final void run() {
    CountDownLatch countDownLatch;
    try {
      DigestProvider.setDigest(MessageDigest.getInstance("MD5"));
      countDownLatch = DigestProvider.initLatch;
    } catch (NoSuchAlgorithmException e) {
      countDownLatch = DigestProvider.initLatch;
    } catch (Throwable th) {
      DigestProvider.initLatch.countDown();
      throw th;
    }
    countDownLatch.countDown();
  }

  Md5Initializer(InitToken token) {
  }
}
