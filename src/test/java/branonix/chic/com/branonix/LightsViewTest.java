package branonix.chic.com.branonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.chic.colorstrobeflashlight.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import microphone.ShadowMicrophone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The app's controls and lifecycle, run from LightsView as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class LightsViewTest {
    private static final int WHITE = 0xFFFFFFFF;
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    private ActivityController<LightsView> controller;
    private LightsView lights;
    private View screen;

    @Before
    public void launch() {
        LightsUtil.colorMode = 0;
        LightsUtil.alternateFlag = false;
        LightsUtil.patternToggle = true;
        // Frames then wait for the clock instead of moving it on, so step times are exact.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(LightsView.class).setup();
        lights = controller.get();
        screen = lights.findViewById(ResourceIds.id.sscreen);
        // The first frame lays the views out; the spinner then picks preset 0.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private static void addBackCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    private View view(int id) {
        return lights.findViewById(id);
    }

    private String status() {
        return ((TextView) view(ResourceIds.id.textView3)).getText().toString();
    }

    private Spinner presets() {
        return (Spinner) view(R.id.presets);
    }

    private int seekBar() {
        return ((SeekBar) view(ResourceIds.id.seekBar)).getProgress();
    }

    private static int colorOf(Drawable drawable) {
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor()
                : ((GradientDrawable) drawable).getColors()[0];
    }

    /**
     * Runs the looper's clock ms by ms and returns {time, colour} at each change of the screen. With
     * torch, each ms also waits one real ms, so that the torch's worker threads keep up.
     */
    private List<long[]> record(long ms, boolean torch) throws InterruptedException {
        List<long[]> changes = new ArrayList<>();
        Drawable last = screen.getBackground();
        int lastColor = colorOf(last);
        for (long t = 0; t < ms; t++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            if (torch) {
                Thread.sleep(1);
            }
            Drawable background = screen.getBackground();
            if (background != last || colorOf(background) != lastColor) {
                last = background;
                lastColor = colorOf(background);
                changes.add(new long[] {SystemClock.uptimeMillis(), lastColor});
            }
        }
        return changes;
    }

    /** Times at which each colour step starts, black steps and blackouts left out. */
    private static List<long[]> steps(List<long[]> changes) {
        List<long[]> steps = new ArrayList<>();
        for (long[] change : changes) {
            if (change[1] != (long) Color.BLACK) {
                steps.add(change);
            }
        }
        return steps;
    }

    private GradientDrawable nextGradient() {
        Drawable before = screen.getBackground();
        for (int i = 0; i < 2000; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            if (screen.getBackground() instanceof GradientDrawable && screen.getBackground() != before) {
                return (GradientDrawable) screen.getBackground();
            }
        }
        fail("no gradient drawn");
        return null;
    }

    /** The torch's applied switches, "prendido" (on) and "apagado" (off), in order. */
    private static List<String> torchSwitches() {
        List<String> switches = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlashlightController")) {
            if (item.msg.equals("prendido") || item.msg.equals("apagado")) {
                switches.add(item.msg);
            }
        }
        return switches;
    }

    private String lastMusicCommand() {
        List<Intent> sent = shadowOf(lights).getBroadcastIntents();
        return sent.get(sent.size() - 1).getStringExtra("command");
    }

    @Test
    public void launchListsPresetsRunsPresetZeroAndSchedulesTheReminder() throws Exception {
        assertEquals(4, presets().getCount());
        assertEquals("White strobe", presets().getSelectedItem());
        assertTrue(view(ResourceIds.id.centerImage).isActivated());
        assertTrue(presets().isActivated());
        assertEquals(31, seekBar());
        assertEquals(WHITE, steps(record(300, false)).get(0)[1]);
        AlarmManager alarms = lights.getSystemService(AlarmManager.class);
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void strobeStepsThroughThePresetColoursThenBlack() throws Exception {
        presets().setSelection(1);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        List<long[]> changes = record(600, false);
        int first = changes.get(0)[1] == Color.BLACK ? 1 : 0;
        for (int i = first; i < first + 6; i += 2) {
            long[] shown = changes.get(i);
            long[] black = changes.get(i + 1);
            long[] next = changes.get(i + 2);
            assertTrue(shown[1] == RED || shown[1] == BLUE);
            assertEquals(Color.BLACK, black[1]);
            // Police runs at 147 ms a step, each colour shown for 75% of it.
            assertEquals(110, black[0] - shown[0]);
            assertEquals(147, next[0] - shown[0]);
            assertNotEquals(shown[1], next[1]);
        }
    }

    @Test
    public void switchingToAShorterPresetWrapsTheStep() throws Exception {
        presets().setSelection(2);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        presets().setSelection(1);
        for (long[] step : steps(record(600, false))) {
            assertTrue(step[1] == RED || step[1] == BLUE);
        }
    }

    @Test
    public void centreButtonStopsAndRestartsTheStrobe() throws Exception {
        View centre = view(ResourceIds.id.centerImage);
        nextGradient();
        centre.performClick();
        assertFalse(centre.isActivated());
        assertEquals(Color.BLACK, colorOf(screen.getBackground()));
        assertTrue(steps(record(500, false)).isEmpty());
        centre.performClick();
        assertTrue(centre.isActivated());
        assertFalse(steps(record(300, false)).isEmpty());
    }

    @Test
    public void presetLoadsItsColoursIntervalsAndSpeed() throws Exception {
        presets().setSelection(3);
        assertEquals(5, seekBar());
        List<long[]> steps = steps(record(5000, false));
        // Heartbeat at 408 ms a step: red, black, red, then black for four steps.
        assertTrue(steps.size() >= 3);
        for (int i = 0; i + 2 < steps.size(); i++) {
            assertEquals(RED, steps.get(i)[1]);
            long gap = steps.get(i + 1)[0] - steps.get(i)[0];
            assertTrue(gap == 2 * 408 || gap == 5 * 408);
            assertEquals(7 * 408, steps.get(i + 2)[0] - steps.get(i)[0]);
        }
    }

    @Test
    public void seekBarSetsTheRateThatThePresetKeeps() throws Exception {
        SeekBar bar = (SeekBar) view(ResourceIds.id.seekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onProgressChanged(bar, 50, true);
        listener.onStopTrackingTouch(bar);
        // 50 gives 15.5 Hz, 64 ms a step, shown rounded.
        assertEquals("16 Hz", status());
        List<long[]> whites = steps(record(400, false));
        assertEquals(128, whites.get(whites.size() - 1)[0] - whites.get(whites.size() - 2)[0]);
        presets().setSelection(1);
        assertEquals(20, seekBar());
        presets().setSelection(0);
        assertEquals(50, seekBar());
    }

    @Test
    public void torchOpensTheBackCameraAndFollowsTheStepsFlags() throws Exception {
        addBackCamera();
        View torch = view(ResourceIds.id.fflash);
        torch.performClick();
        assertEquals("Flash enabled", status());
        assertTrue(torch.isActivated());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Thread.sleep(300);
        ShadowLog.clear();
        record(600, true);
        List<String> switches = torchSwitches();
        assertTrue(switches.size() >= 4);
        for (int i = 1; i < switches.size(); i++) {
            assertNotEquals(switches.get(i - 1), switches.get(i));
        }
        torch.performClick();
        assertEquals("Flash disabled", status());
        assertFalse(torch.isActivated());
    }

    @Test
    public void shineTogglesTheGradientSize() {
        screen.performClick();
        int width = screen.getWidth();
        assertEquals(width / 2, nextGradient().getGradientRadius(), 0);
        View shine = view(ResourceIds.id.fab1);
        shine.performClick();
        assertEquals("Shine enabled", status());
        assertTrue(shine.isActivated());
        assertEquals(width, nextGradient().getGradientRadius(), 0);
        shine.performClick();
        assertEquals("Shine disabled", status());
        assertFalse(shine.isActivated());
        assertEquals(width / 2, nextGradient().getGradientRadius(), 0);
    }

    @Test
    public void tappingTheScreenCyclesTheStyleAndItsBands() {
        int[] types = {GradientDrawable.RADIAL_GRADIENT, GradientDrawable.RADIAL_GRADIENT,
                GradientDrawable.LINEAR_GRADIENT, GradientDrawable.SWEEP_GRADIENT, GradientDrawable.LINEAR_GRADIENT};
        for (int tap = 1; tap <= 5; tap++) {
            screen.performClick();
            assertEquals(tap % 5, LightsUtil.colorMode);
            GradientDrawable drawn = nextGradient();
            assertEquals(types[tap - 1], drawn.getGradientType());
            if (tap == 3) {
                // Above 1 the outer bands are black.
                assertEquals(Color.BLACK, drawn.getColors()[0]);
            }
        }
    }

    @Test
    public void coloursToggleMulticolour() {
        presets().setSelection(1);
        GradientDrawable single = nextGradient();
        assertEquals(single.getColors()[0], single.getColors()[1]);
        View colours = view(ResourceIds.id.fab2);
        colours.performClick();
        assertEquals("Multicolour", status());
        assertTrue(colours.isActivated());
        nextGradient();
        GradientDrawable multi = nextGradient();
        assertNotEquals(multi.getColors()[0], multi.getColors()[1]);
        colours.performClick();
        assertFalse(colours.isActivated());
        assertFalse(LightsUtil.alternateFlag);
    }

    @Test
    public void rhythmShowsAColourAndTheTorchWhenLoudAndBlackWhenQuiet() throws Exception {
        addBackCamera();
        view(ResourceIds.id.fflash).performClick();
        Thread.sleep(300);
        ShadowMicrophone.feed(200, 0, 0, 100, 0);
        View rhythm = view(ResourceIds.id.fab3);
        rhythm.performClick();
        assertEquals("Rhythm enabled", status());
        assertTrue(rhythm.isActivated());
        ShadowLog.clear();
        List<long[]> changes = record(100 + 4 * 130 + 20, true);
        // Polls come every 130 ms: loud ones show white, the black entries skipped, quiet ones black.
        // The level is smoothed, so the loud 200 still shows on the next poll (33.6 dB).
        List<long[]> steps = steps(changes);
        assertEquals(3, steps.size());
        for (long[] step : steps) {
            assertEquals(WHITE, step[1]);
        }
        assertEquals(130, steps.get(1)[0] - steps.get(0)[0]);
        assertEquals(260, steps.get(2)[0] - steps.get(1)[0]);
        assertEquals(Color.BLACK, changes.get(changes.size() - 1)[1]);
        List<String> switches = torchSwitches();
        assertEquals("[apagado, prendido, apagado]",
                switches.subList(switches.size() - 3, switches.size()).toString());
        rhythm.performClick();
        assertEquals("Rhythm disabled", status());
    }

    @Test
    public void musicPlayerAsksForTheOverlayThenOpensWithIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        ShadowActivity activity = shadowOf(lights);
        activity.clickMenuItem(R.id.music);
        assertEquals("Please, allow display over other apps to enable this feature", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult request = activity.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(5469, request.requestCode);

        ShadowSettings.setCanDrawOverlays(true);
        activity.receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_CHOOSER, activity.getNextStartedActivity().getAction());
        Intent overlay = activity.getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), overlay.getComponent().getClassName());

        FloatingViewService service = Robolectric.buildService(FloatingViewService.class, overlay).create().get();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(WindowManager.class));
        View face = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(face instanceof ImageView);
        face.performClick();
        Intent back = shadowOf(service).getNextStartedActivity();
        assertEquals(LightsView.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(((ShadowService) Shadow.extract(service)).isStoppedBySelf());

        View centre = view(ResourceIds.id.centerImage);
        centre.performClick();
        assertEquals("pause", lastMusicCommand());
        centre.performClick();
        assertEquals("play", lastMusicCommand());
        activity.clickMenuItem(R.id.silent);
        assertEquals("pause", lastMusicCommand());
        assertEquals("Silent", status());
        controller.pause().stop().destroy();
        assertEquals("stop", lastMusicCommand());
        assertEquals(FloatingViewService.class.getName(), activity.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void likeSavesHidesTheButtonAndOpensTheStore() {
        View like = view(R.id.like);
        like.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LikeDialog);
        dialog.findViewById(ResourceIds.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, like.getVisibility());

        like.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceIds.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, like.getVisibility());
        assertEquals("https://play.google.com/store/apps/details?id=com.chic.colorstrobeflashlight",
                shadowOf(lights).getNextStartedActivity().getDataString());
        LightsView later = Robolectric.buildActivity(LightsView.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.like).getVisibility());
    }

    private void addSharer(String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Share";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.nonLocalizedLabel = packageName;
        shadowOf(lights.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
    }

    @Test
    public void shareOffersTheKnownAppsOrThePlainChooserAndMoreAppsOpensTheDeveloperPage() {
        ShadowActivity activity = shadowOf(lights);
        addSharer("org.example.notes");
        activity.clickMenuItem(R.id.share);
        Intent plain = activity.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(null, plain.getPackage());
        assertEquals("Try this strobe light: https://play.google.com/store/apps/details?id=com.chic.colorstrobeflashlight\n\n",
                plain.getStringExtra(Intent.EXTRA_TEXT));

        addSharer("org.telegram.messenger");
        activity.clickMenuItem(R.id.share);
        Intent chooser = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent known = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.telegram.messenger", known.getPackage());

        activity.clickMenuItem(ResourceIds.id.more_apps);
        assertEquals("https://play.google.com/store/apps/dev?id=0123456789012345678",
                activity.getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingStopsTheStrobeUnlessTheTorchKeepsItUntilTheAutoOff() {
        View centre = view(ResourceIds.id.centerImage);
        controller.pause().stop();
        assertFalse(centre.isActivated());
        controller.restart().start().resume();
        assertTrue(centre.isActivated());

        // With the torch on (no camera here), the strobe runs on for six minutes.
        view(ResourceIds.id.fflash).performClick();
        controller.pause().stop();
        ShadowLooper.idleMainLooper(359, TimeUnit.SECONDS);
        assertTrue(centre.isActivated());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(centre.isActivated());
        controller.restart().start().resume();
        assertTrue(centre.isActivated());

        controller.pause().stop().destroy();
        assertFalse(centre.isActivated());
    }
}
