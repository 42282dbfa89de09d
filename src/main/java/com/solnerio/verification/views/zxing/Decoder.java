package com.solnerio.verification.views.zxing;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes one image at a time with a zxing Reader, collecting the possible result points seen on the way.
 */
public class Decoder implements ResultPointCallback {
    private Reader reader;
    /**
     * The hints are a copy: the reader sees baseHints plus the callback entry, and the caller's
     * map is left unchanged.
     */
    private Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

    public Decoder(Reader reader, Map<DecodeHintType, ?> baseHints) {
        this.reader = reader;
        hints.putAll(baseHints);
        // The reader reports candidate points to foundPossibleResultPoint while it decodes.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, this);
    }

    /**
     * @return the decoded result, or null when no barcode is found in the image
     */
    public Result decode(LuminanceSource source) {
        // A new list for each image, so a list returned earlier is never added to afterwards.
        possibleResultPoints = new ArrayList<ResultPoint>();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (Exception e) {
            return null;
        } finally {
            // The reader is reset even on failure, so state from this image does not affect the
            // next one.
            reader.reset();
        }
    }

    /**
     * @return the result points found during the last decode
     */
    public List<ResultPoint> getPossibleResultPoints() {
        return possibleResultPoints;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }
}
