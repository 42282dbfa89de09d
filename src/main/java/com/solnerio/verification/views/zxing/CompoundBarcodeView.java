package com.solnerio.verification.views.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Camera preview that decodes QR codes from the preview frames. The camera is opened in resume() and
 * released in pause(); decodeSingle() decodes frames until one code is found.
 */
public class CompoundBarcodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CompoundBarcodeView";

    /**
     * Only QR codes are read. Each decodeSingle builds a fresh Decoder from this factory.
     */
    private DecoderFactory decoderFactory = new DecoderFactory() {
        @Override
        public Decoder createDecoder(Map<DecodeHintType, ?> baseHints) {
            return new Decoder(new QRCodeReader(), baseHints);
        }
    };

    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private boolean torchOn;
    /** Non-null while the preview surface exists. */
    private SurfaceHolder surfaceHolder;
    /** Non-null while decoding. */
    private Decoder decoder;
    private BarcodeCallback callback;

    public CompoundBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Decodes preview frames until a code is found, then hands it to the callback once.
     */
    public void decodeSingle(BarcodeCallback callback) {
        // The callback is kept for every frame until a code is found.
        this.callback = callback;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // The reader treats the code's bytes as UTF-8 text.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        decoder = decoderFactory.createDecoder(hints);
        // With no camera yet, resume() arms the frame callback once it opens the camera, because
        // decoder is now set.
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Opens the camera and starts the preview; decoding goes on if it was started.
     */
    public void resume() {
        // A second resume without a pause is ignored, so the camera is never opened twice.
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // A mode is only set if the camera lists it; setParameters rejects values the camera does
        // not support.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The size is read after setParameters. Frames must be interpreted with the same width and
        // height the camera delivers.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // Back cameras are mounted at 90 degrees to the natural (portrait) orientation of the screen.
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        // Display rotation 0..3 maps to camera rotations: 0 gives 450 % 360 = 90, 1 gives 0, 2
        // gives 270, 3 gives 180.
        camera.setDisplayOrientation((450 - rotation * 90) % 360);
        // Reapplies a torch request that was made while the camera was closed.
        setTorch();
        // This does nothing until the surface exists; surfaceCreated starts the preview in that
        // case.
        startPreview();
        // Rearms decoding that was started before a pause.
        if (decoder != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Stops the preview and releases the camera. Decoding goes on after resume().
     */
    public void pause() {
        if (camera == null) {
            return;
        }
        // Clears any pending frame callback before release, so no frame arrives for a released
        // camera. decoder is kept, so decoding continues after resume().
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        // Setting camera to null is what lets resume() open the camera again.
        camera = null;
    }

    public void setTorchOn() {
        // The flag is stored, so a torch request made while paused takes effect on resume.
        torchOn = true;
        setTorch();
    }

    public void setTorchOff() {
        torchOn = false;
        setTorch();
    }

    private void setTorch() {
        // With no camera there is nothing to set now; resume() applies torchOn later.
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    private void startPreview() {
        // This needs both the camera and the surface. It is called from resume() and
        // surfaceCreated(), so whichever happens second starts the preview.
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            // If this fails the preview does not start, and no frames reach onPreviewFrame.
            Log.e(TAG, "setPreviewDisplay", e);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // This handles a frame that arrives after a code was already found.
        if (decoder == null) {
            return;
        }
        // NV21: the first width*height bytes are the luminance (Y) plane.
        Result result = decoder.decode(new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                0, 0, previewWidth, previewHeight, false));
        // The local copy keeps the same callback for this whole frame.
        BarcodeCallback callback = this.callback;
        if (result != null) {
            // decoder is cleared before the callback runs, so later frames are dropped and the
            // callback gets exactly one result.
            decoder = null;
            camera.setPreviewCallback(null);
            callback.barcodeResult(new BarcodeResult(result));
        } else {
            // These are the points from this frame only; Decoder starts a new list on every
            // decode.
            callback.possibleResultPoints(decoder.getPossibleResultPoints());
            // A one-shot callback is cleared after each frame: ask for the next one.
            if (decoder != null && this.camera == camera) {
                camera.setOneShotPreviewCallback(this);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A held surface lets startPreview run once the camera is open.
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // The preview stops with its surface, but the camera stays open until pause().
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
