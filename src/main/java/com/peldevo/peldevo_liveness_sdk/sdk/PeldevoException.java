/*
 * Checked exception whose only constructor passes the given message up to Exception.
 */
package com.peldevo.peldevo_liveness_sdk.sdk;

public class PeldevoException extends Exception {
  public PeldevoException(String message) {
    super(message);
  }
}
