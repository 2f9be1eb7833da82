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
    public void setStrobeRate(int preset) {
        current = preset;
        display.setSpeed(speeds[preset]);
    }

    @Override
    public void setStrobeColors(int preset) {
        display.setColors(colors[preset]);
    }

    @Override
    public void setStrobeIntervals(int preset) {
        display.setIntervals(intervals[preset]);
    }

    @Override
    public void setStrobeFlashes(int preset) {
        display.setFlashes(flashes[preset]);
    }

    @Override
    public void setStrobeSelected(int preset) {
        display.markSelectedPreset(preset);
    }

    @Override
    public void setStrobeRange(int speed, int max) {
        speeds[current] = speed;
    }
}
