/*
 * Abstract base class with no members; DecoderRegistry fills its slots list with subclasses of it.
 */
package com.dalsalio.TrustDefender.codec;

public abstract class DecoderSlot {
}
