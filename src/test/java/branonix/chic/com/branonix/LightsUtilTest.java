package branonix.chic.com.branonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LightsUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void blackSmallSizesAndUnknownPatterns() {
        View view = new View(context);
        LightsUtil.applyBackgroundPattern(view, 1000, Color.BLACK, Color.RED, 1);
        assertEquals(Color.BLACK, color(view));
        // Pattern 0 scales the size by 0.8: 13 falls back to the plain colour, 14 draws.
        LightsUtil.applyBackgroundPattern(view, 13, Color.RED, Color.BLUE, 0);
        assertEquals(Color.parseColor("#412365"), color(view));
        LightsUtil.applyBackgroundPattern(view, 14, Color.RED, Color.BLUE, 0);
        assertTrue(view.getBackground() instanceof GradientDrawable);

        Drawable before = view.getBackground();
        boolean toggle = LightsUtil.patternToggle;
        LightsUtil.applyBackgroundPattern(view, 1000, Color.RED, Color.BLUE, 10);
        assertSame(before, view.getBackground());
        assertEquals(toggle, LightsUtil.patternToggle);
    }

    @Test
    public void restartSchedulesLightsViewAndEndsTheProcess() throws Exception {
        final int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        // The restart thread dies on the refused exit; that is expected here.
        Thread.setDefaultUncaughtExceptionHandler((thread, refused) -> { });
        try {
            long now = System.currentTimeMillis();
            LightsUtil.restartAfterDelay(context);
            for (int i = 0; i < 100 && exitStatus[0] < 0; i++) {
                Thread.sleep(50);
            }
            long exited = System.currentTimeMillis();
            assertEquals(0, exitStatus[0]);
            ShadowAlarmManager.ScheduledAlarm alarm =
                    shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
            assertEquals(AlarmManager.RTC, alarm.getType());
            // Set two seconds after the call, for 100 ms after it was set.
            long setAt = alarm.getTriggerAtMs() - 100;
            assertTrue(setAt >= now + 2000 && setAt <= exited);
            assertEquals(LightsView.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        } finally {
            System.setSecurityManager(null);
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }
}
