package branonix.chic.com.branonix;

import android.content.Context;

import com.chic.colorstrobeflashlight.R;

/**
 * The strobe presets. Preset i has colours, step intervals and torch flags of one length (at most
 * the Pattern's 100) and a speed on the presenter's 0..100 scale; its name is item i of the
 * presets string array.
 */
public final class StrobeModelImpl implements LightsCallbacks.StrobeCallbacks {
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    private final int[][] colors = {
            {BLACK, WHITE},
            {RED, BLUE},
            {RED, 0xFFFF8000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, BLUE, 0xFFFF00FF},
            {RED, BLACK, RED, BLACK},
    };
    private final double[][] intervals = {
            {1, 1},
            {1, 1},
            {1, 1, 1, 1, 1, 1, 1},
            {1, 1, 1, 4},
    };
    private final boolean[][] flashes = {
            {false, true},
            {true, false},
            {true, false, true, false, true, false, false},
            {true, false, true, false},
    };
    private final int[] speeds = {31, 20, 10, 5};

    private final LightsCallbacks.DisplayCallbacks display;
    private final Context context;
    private int current;

    public StrobeModelImpl(LightsCallbacks.DisplayCallbacks display, Context context) {
        this.display = display;
        this.context = context;
    }

    @Override
    public void onStrobeStart() {
        // No sound ships, so there are no id and name pairs.
        display.setNamedValues(context.getResources().getStringArray(R.array.presets), new Object[0]);
    }

    @Override
    public void setStrobeRate(int strobeRateValue) {
        current = strobeRateValue;
        display.setDuration(speeds[strobeRateValue]);
    }

    @Override
    public void setStrobeColor(int colorValue) {
        display.setIntValues(colors[colorValue]);
    }

    @Override
    public void setStrobePattern(int strobePatternValue) {
        display.setDoubleValues(intervals[strobePatternValue]);
    }

    @Override
    public void setStrobeMode(int strobeModeValue) {
        display.setFlagValues(flashes[strobeModeValue]);
    }

    @Override
    public void setStrobeBrightness(int strobeBrightnessValue) {
        display.setDelay(strobeBrightnessValue);
    }

    @Override
    public void setStrobeRange(int frequency, int duration) {
        speeds[current] = frequency;
    }
}
