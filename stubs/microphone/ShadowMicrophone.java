/*
 * Stand-in for the device's microphone: a Robolectric shadow of MediaRecorder, whose real
 * getMaxAmplitude Robolectric does not shadow (it returns 0). It hands back the levels given to
 * feed(), in turn, and 0 once none are left; every other call keeps Robolectric's own shadow.
 */
package microphone;

import android.media.MediaRecorder;

import java.util.ArrayDeque;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
    private static final ArrayDeque<Integer> levels = new ArrayDeque<>();

    /** Queues peak amplitudes (0..32767) for the next getMaxAmplitude calls. */
    public static void feed(int... amplitudes) {
        for (int amplitude : amplitudes) {
            levels.add(amplitude);
        }
    }

    @Implementation
    protected int getMaxAmplitude() {
        Integer level = levels.poll();
        return level == null ? 0 : level;
    }

    @Resetter
    public static void clearLevels() {
        levels.clear();
    }
}
