package branonix.chic.com.branonix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import microphone.ShadowMicrophone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundLevelMeterTest {
    @Test
    public void loudMeansThirtyDecibelsAndNoQuieterThanTheLastFive() {
        SoundLevelMeter meter = new SoundLevelMeter(RuntimeEnvironment.getApplication());
        meter.startRecording();
        // Each level is 0.6 x the reading + 0.4 x the level before: 0.6 x 52 is 29.9 dB, then
        // 0.6 x 32 + 0.4 x 31.2 is 30.0 dB.
        ShadowMicrophone.feed(52, 32, 30000, 30000, 30000, 30000, 30000, 1000);
        assertFalse(meter.isSoundAboveThreshold());
        assertTrue(meter.isSoundAboveThreshold());
        for (int i = 0; i < 5; i++) {
            assertTrue(meter.isSoundAboveThreshold());
        }
        // 0.6 x 1000 + 0.4 x 29693 is 81.9 dB: over the threshold but under the last five's 88.2 dB.
        assertFalse(meter.isSoundAboveThreshold());

        // Stopped, it hears nothing more: the level only falls.
        meter.stopRecording();
        ShadowMicrophone.feed(30000, 30000);
        assertFalse(meter.isSoundAboveThreshold());
        assertFalse(meter.isSoundAboveThreshold());

        // A silent reading right after a loud one keeps 0.4 x 600, 47.6 dB, over the last five's 35.1 dB.
        ShadowMicrophone.clearLevels();
        meter = new SoundLevelMeter(RuntimeEnvironment.getApplication());
        meter.startRecording();
        ShadowMicrophone.feed(1000, 0);
        assertTrue(meter.isSoundAboveThreshold());
        assertTrue(meter.isSoundAboveThreshold());
    }
}
