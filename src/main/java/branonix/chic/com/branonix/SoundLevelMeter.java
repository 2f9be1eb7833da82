/*
 * Measures microphone loudness with a MediaRecorder and decides whether the current sound is a
 * peak. startRecording configures and starts the recorder. Each isSoundAboveThreshold call reads
 * the peak amplitude, smooths it, converts it to decibels and compares it with a fixed 30 dB floor
 * and with the mean of the last five results. stopRecording and release free the recorder, after
 * which readings are 0. The smoothed value and the history are kept between calls, so results
 * depend on call order.
 */
package branonix.chic.com.branonix;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.io.File;

public final class SoundLevelMeter {
    private double[] amplitudeHistory;
    private final Context context;
    private MediaRecorder recorder;
    private double smoothedAmplitude;
    /**
     * Weight given to the newest reading; the remaining 0.4 goes to the previous smoothed value.
     */
    private final double smoothingFactor;
    private String logTag;
    /**
     * Minimum decibels for a peak; it also seeds the history.
     */
    private final int threshold;

    /**
     * Computes 20·log10(amplitude/reference), so with reference 1 a smoothed amplitude of 1000
     * gives 60 dB. Each call advances the smoothing. A smoothed value of exactly 0 gives negative
     * infinity, which fails both comparisons in isSoundAboveThreshold.
     */
    private double toDecibels(int referencePressure) {
        return 20 * Math.log10(this.getSmoothedAmplitude() / referencePressure);
    }

    private double readMaxAmplitude() {
        if (this.recorder != null) {
            // getMaxAmplitude returns the peak since its previous call, so each read starts a new
            // window; the first read after start returns 0.
            return this.recorder.getMaxAmplitude();
        } else {
            return 0.0D;
        }
    }

    private double getSmoothedAmplitude() {
        // Weights the new reading 0.6 and the stored value 0.4, e.g. a reading of 1000 with a
        // stored 0 gives 600, which is stored for the next call.
        this.smoothedAmplitude = this.smoothingFactor * this.readMaxAmplitude() + (1.0D - this.smoothingFactor) * this.smoothedAmplitude;
        return this.smoothedAmplitude;
    }

    public final void startRecording() {
        // Clears the smoothing so a new session does not start from the old level.
        this.smoothedAmplitude = 0.0D;
        MediaRecorder mediaRecorder = new MediaRecorder();
        this.recorder = mediaRecorder;
        mediaRecorder = this.recorder;
        if (mediaRecorder != null) {
            // Source must be set before format, and format before encoder. Needs the RECORD_AUDIO
            // permission.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }

        mediaRecorder = this.recorder;
        if (mediaRecorder != null) {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        }

        mediaRecorder = this.recorder;
        if (mediaRecorder != null) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }

        // On Android R and later, output goes to temp.3gp in the app's files directory; older
        // versions write to /dev/null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File filesDir = this.context.getFilesDir();
            String outputPath = filesDir.getAbsolutePath() + "/temp.3gp";
            mediaRecorder = this.recorder;
            if (mediaRecorder != null) {
                mediaRecorder.setOutputFile(outputPath);
            }
        } else {
            mediaRecorder = this.recorder;
            if (mediaRecorder != null) {
                mediaRecorder.setOutputFile("/dev/null");
            }
        }

        try {
            mediaRecorder = this.recorder;
            if (mediaRecorder != null) {
                mediaRecorder.prepare();
            }
        } catch (Exception e) {
            Log.e(this.logTag, "prepare() failed");
        }

        try {
            mediaRecorder = this.recorder;
            if (mediaRecorder != null) {
                mediaRecorder.start();
            }
        } catch (Exception e) {
            Log.e(this.logTag, "start() failed");
        }

    }

    public final void stopRecording() {
        try {
            MediaRecorder mediaRecorder = this.recorder;
            if (mediaRecorder != null) {
                mediaRecorder.stop();
            }
        } catch (Exception e) {
            Log.e(this.logTag, "stop() failed");
        }

        // Reset and release run even if stop threw. Nulling the recorder makes later readings 0
        // and makes a second call do nothing.
        MediaRecorder mediaRecorder = this.recorder;
        if (mediaRecorder != null) {
            mediaRecorder.reset();
        }

        mediaRecorder = this.recorder;
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }

        this.recorder = null;
    }

    public final void release() {
        this.stopRecording();
    }

    public final boolean isSoundAboveThreshold() {
        double sum = 0.0D;
        double[] history = this.amplitudeHistory;

        for (double amplitude : history) {
            sum += amplitude;
        }

        // The mean is taken before the history is shifted, so the new value is compared with the
        // previous five. Example: a history of all 30 and a new 40 dB gives 40 ≥ 30 and 40 ≥ 30,
        // so the result is true and the history becomes [30, 30, 30, 30, 40].
        double avgHistoryAmplitude = sum / (double) this.amplitudeHistory.length;
        double decibels = this.toDecibels(1);
        // With five entries, id is 3, so the loop copies indices 1 to 4 down to 0 to 3.
        int id = this.amplitudeHistory.length - 2;
        // Shift the history one place to the left to make room for the newest value.
        if (id >= 0) {
            int index = 0;

            while (true) {
                this.amplitudeHistory[index] = this.amplitudeHistory[index + 1];
                if (index == id) {
                    break;
                }

                ++index;
            }
        }

        this.amplitudeHistory[this.amplitudeHistory.length - 1] = decibels;
        return decibels >= this.threshold && decibels >= avgHistoryAmplitude;
    }

    public SoundLevelMeter(Context context) {
        super();
        this.context = context;
        this.smoothingFactor = 0.6D;
        this.logTag = this.getClass().getSimpleName();
        this.threshold = 30;
        // Filled with the threshold so that early calls compare against a mean of 30 rather than
        // 0.
        double[] history = new double[5];

        for (int i = 0; i < history.length; ++i) {
            history[i] = (double) this.threshold;
        }

        this.amplitudeHistory = history;
    }
}
