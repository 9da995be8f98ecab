/*
 * Checked exception with no declared constructor, so it can only be created without a message.
 */
package com.peldevo.peldevo_cropper_library.sdk;

public class PeldevoException extends Exception {
}
