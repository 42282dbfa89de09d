/*
 * Builds a Decoder from base decoding hints keyed by DecodeHintType.
 */
package com.solnerio.verification.views.zxing;

import com.google.zxing.DecodeHintType;

import java.util.Map;

/**
 * Factory for Decoders.
 */
public interface DecoderFactory {
    public Decoder createDecoder(Map<DecodeHintType, ?> baseHints);
}
