package com.solnerio.verification.views.zxing.google;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Beeps and vibrates when a code has been scanned.
 */
public class BeepManager {
    private static final int BEEP_DURATION = 150; //ms
    private static final long VIBRATE_DURATION = 200L; //ms

    private final Context context;
    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        // The application context is kept, so the manager holds no reference to the activity.
        context = activity.getApplicationContext();
        // The volume keys on the scanner screen set the volume of the beep.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public void playBeepSoundAndVibrate() {
        // The tone generator is created on the first beep and kept until close().
        if (toneGenerator == null) {
            // Uses the same stream that the activity's volume keys control.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        // The beep lasts BEEP_DURATION milliseconds, 150 ms.
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrating needs the VIBRATE permission.
        vibrator.vibrate(VIBRATE_DURATION);
    }

    public void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            // Setting this to null lets a later beep create a new generator after close.
            toneGenerator = null;
        }
    }
}
