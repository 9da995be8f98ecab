package com.dalsalio.TrustDefender.codec;

/**
 * Adds no members; DecoderRegistry puts one instance of it into its shuffled slots list.
 */
public class SlotBeta extends DecoderSlot {
}
