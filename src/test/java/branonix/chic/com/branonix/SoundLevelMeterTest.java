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
        // 0.6 x 52 is 29.9 dB, 0.6 x 53 is 30.0 dB.
        ShadowMicrophone.feed(52, 53, 30000, 30000, 30000, 30000, 30000, 1000);
        assertFalse(meter.isSoundAboveThreshold());
        assertTrue(meter.isSoundAboveThreshold());
        for (int i = 0; i < 5; i++) {
            assertTrue(meter.isSoundAboveThreshold());
        }
        // 55.6 dB is over the threshold but under the last five readings' 85.1 dB.
        assertFalse(meter.isSoundAboveThreshold());

        meter.stopRecording();
        ShadowMicrophone.feed(30000);
        assertFalse(meter.isSoundAboveThreshold());
    }
}
