/*
 * Drives a full-screen color strobe and the camera torch from presets supplied by a model, and
 * routes user toggles to the view, the audio players and a sound meter. The inner Pattern holds
 * parallel color, interval and flash arrays and steps through them on a Handler. It steps on a
 * timer scaled by the current delay, or, when paused for rhythm mode, by polling the sound meter
 * every 130 ms. Methods that use the context, model, preferences, torch or meter need
 * attachContext to have run first, and the audio methods need setNamedValues to have built the
 * players. When the display stops, an auto-off timer suspends playback after 360 seconds, and
 * startDisplay cancels it and resumes if a suspend was recorded.
 */
package branonix.chic.com.branonix;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;

import com.chic.colorstrobeflashlight.R;
import com.calteno.camera.FlashlightController;

/**
 * The view is fixed at construction and may be null; every view call is guarded.
 */
public final class LightsPresenter implements LightsCallbacks.DisplayCallbacks {
    private final LightsCallbacks.ViewCallbacks view;

    /**
     * Created in attachContext; Pattern reaches it through getFlashModule, so it is null before
     * then.
     */
    public FlashlightController flashModule;

    private Pattern pattern;

    private AppPreferences preferences;

    private LightsCallbacks.StrobeCallbacks model;

    private CountDownTimer autoOffTimer;

    private MusicController alarmPlayer;

    private SoundPoolPlayer songPlayer;

    private SoundLevelMeter soundMeter;

    private Context context;

    /**
     * Stays null until markSelectedPreset first runs, so preset start and stop notices are skipped
     * until a preset is marked.
     */
    private Integer selectedIndex;

    /**
     * Parallel to songNames, so slot i of each describes the same song; both are filled by
     * setNamedValues.
     */
    private int[] songIds;

    private String[] songNames;

    private int styleIndex;

    /**
     * toggleStrobe and resumePlayback resume songPlayer for 1 and alarmPlayer for 2; selectSilent
     * sets 0 and selectMusicPlayer sets 2.
     */
    private int mode;

    /**
     * Snapshot taken by updateSoundState during suspendPlayback and read by resumePlayback.
     */
    private boolean wasRunning;

    /**
     * Set when playback is suspended by stopDisplay or the auto-off timer, and consumed by the
     * next startDisplay.
     */
    private boolean pendingResume;

    private boolean multicolorOn;

    private boolean shineOn;

    private boolean flashOn;

    private boolean rhythmOn;

    /**
     * True if either player was active when suspendPlayback ran; it decides whether resumePlayback
     * restarts audio.
     */
    private boolean soundOn;

    /**
     * False until the first selectPreset, so the first preset does not toggle the screen-on flags.
     */
    private boolean started;

    private final int styleCount;

    /**
     * The bounds of the linear map between speed indexes 0 to 100 and strobe frequency in Hz.
     */
    private double minFrequency;

    private double maxFrequency;

    /**
     * A step sequence whose arrays share one index, plus the Handler that plays it, and which
     * reads the presenter's flashOn, torch and sound meter.
     */
    public final class Pattern
    {
        /**
         * Base step time in milliseconds; each step lasts delay times its interval.
         */
        private long delay;
        /**
         * Number of active steps; the arrays are allocated once with 100 slots, so any setter
         * given more than 100 values throws ArrayIndexOutOfBoundsException.
         */
        private int length;
        private int[] colors;
        private double[] intervals;
        private boolean[] flashes;
        private int index;
        private boolean started;
        /**
         * True in rhythm mode, where sound level instead of the timer picks when a color is shown.
         */
        private boolean paused;
        private int style;

        private final Handler handler;
        private Runnable stepper;

        /**
         * The default sequence alternates black and white, with the torch lit only on the odd,
         * white steps.
         */
        public Pattern()
        {
            delay = 100;
            length = 100;

            colors = new int[length];
            intervals = new double[length];
            flashes = new boolean[length];
            for (int i = 0, len = colors.length; i < len; i++) {
                colors[i] = i % 2 == 0 ? Color.BLACK : Color.WHITE;
                intervals[i] = 1.0;
                flashes[i] = (i % 2 != 0);
            }

            // The no-argument Handler binds to the calling thread's Looper, so Pattern must be
            // built on a thread that has one.
            handler = new Handler();
            stepper = new Runnable()
            {
                @Override
                public void run()
                {
                    // getAndAdvance can leave index equal to length, so it is wrapped here before
                    // any array read.
                    setIndex(getIndex() % getLength());
                    // Timed branch: each run shows one step and schedules the next after that
                    // step's full time.
                    if (!isPaused()) {
                        if (flashOn)
                        {
                            if (getFlashes()[getIndex()]) {
                                getFlashModule().turnOn();
                            } else {
                                getFlashModule().turnOff();
                            }
                        }
                        LightsCallbacks.ViewCallbacks view = LightsPresenter.this.getView();
                        if (view != null) {
                            // The view gets 75 percent of the step time, for example 64 ms × 1.0 ×
                            // 0.75 = 48 ms.
                            view.onTimedChange(getColors()[getIndex()], (long) (getDelayMs() *
                                    getIntervals()[getIndex()] * 0.75), getStyle());
                        }
                        // The delay uses the interval of the step just shown, because
                        // getAndAdvance returns the old index and then advances.
                        handler.postDelayed(this, (long) (getDelayMs() * getIntervals()[getAndAdvance()]));
                    } else {
                        // Rhythm branch: a loud sample lights the torch and shows a color, and a
                        // quiet sample blanks to black.
                        if (soundMeter.isSoundAboveThreshold()) {
                            if (flashOn) {
                                getFlashModule().turnOn();
                            }

                            // Skips black steps, wrapping within length, so a beat always shows a
                            // visible color.
                            while (getColors()[getIndex()] == Color.BLACK) {
                                setIndex(getIndex() + 1);
                                setIndex(getIndex() % getLength());
                            }

                            LightsCallbacks.ViewCallbacks view = LightsPresenter.this.getView();
                            if (view != null) {
                                // getAndAdvance moves past the color just shown, so the next beat
                                // shows the following color.
                                view.onTimedChange(getColors()[getIndex()], (long) (getDelayMs() *
                                        getIntervals()[getAndAdvance()] * 0.75), getStyle());
                            }
                        }
                        else {
                            if (flashOn) {
                                getFlashModule().turnOff();
                            }

                            // The index still advances on quiet samples, so the color sequence
                            // keeps moving between beats.
                            LightsCallbacks.ViewCallbacks view = LightsPresenter.this.getView();
                            if (view != null) {
                                view.onTimedChange(Color.BLACK, (long) (getDelayMs() *
                                        getIntervals()[getAndAdvance()] * 0.75), getStyle());
                            }
                        }
                        // Rhythm polling uses a fixed 130 ms regardless of delay or intervals.
                        handler.postDelayed(this, 130);
                    }
                }
            };
        }

        public final int[] getColors() { return this.colors; }
        public final double[] getIntervals() { return this.intervals; }
        public final boolean[] getFlashes() { return this.flashes; }
        public final long getDelayMs() { return this.delay; }
        public final int getLength() { return this.length; }
        public final int getIndex() { return this.index; }
        public final Handler getHandler() { return this.handler; }
        public final boolean isStarted() { return this.started; }
        public final boolean isPaused() { return this.paused; }
        public final int getStyle() { return this.style; }

        public final void setIndex(int idx) { this.index = idx; }
        public final void setPaused(boolean paused) { this.paused = paused; }
        public final void setStyle(int value) { this.style = value; }
        /**
         * Takes int milliseconds; setSpeed passes the truncated period.
         */
        public final void setDelay(int duration) { this.delay = duration; }

        /**
         * Copies into the existing array and sets length from the input; because the last setter
         * called decides length, all three arrays should be given the same size.
         */
        public final void setIntervalsArray(double[] values) {
            for (int i = 0, len = values.length; i < len; i++) {
                this.intervals[i] = values[i];
            }

            this.length = values.length;
        }

        public final void setColorsArray(int[] values) {
            for (int i = 0, len = values.length; i < len; i++) {
                this.colors[i] = values[i];
            }

            this.length = values.length;
        }

        public final void setFlashesArray(boolean[] values) {
            for (int i = 0, len = values.length; i < len; i++) {
                this.flashes[i] = values[i];
            }

            this.length = values.length;
        }

        /**
         * The torch is started before the first step so that the stepper's turnOn/turnOff calls
         * have an active torch. Call this only while stopped, because each call posts another
         * self-rescheduling stepper.
         */
        public final void startPattern() {
            if (flashOn && !getFlashModule().isOn()) {
                getFlashModule().start();
            }

            handler.post(this.stepper);
            started = true;
        }

        /**
         * Removes any pending stepper run and stops the torch only if flash mode is on; index is
         * kept, so a restart continues from the same step.
         */
        public final void stopPattern() {
            handler.removeCallbacks(this.stepper);

            if (flashOn) {
                getFlashModule().stop();
            }

            started = false;
        }

        /**
         * Returns the current index, then increments it without wrapping; the stepper wraps it at
         * the top of its next run.
         */
        private final int getAndAdvance() {
            int current = getIndex();
            setIndex(getIndex() + 1);
            return current;
        }
    }

    /**
     * The same preset index feeds every model setter. Only a call after the first one, made while
     * the pattern runs, resets the view through onAllowScreenOff/onKeepScreenOn.
     */
    @Override
    public void selectPreset(int index)
    {
        if (getView() != null) {
            getView().onIndexChange(index);
        }

        if (pattern.isStarted() && started) {
            if (getView() != null) {
                getView().onAllowScreenOff();
            }
            if (getView() != null) {
                getView().onKeepScreenOn();
            }
        }

        started = true;
        model.setStrobeRate(index);
        model.setStrobeColors(index);
        model.setStrobeSelected(index);
        model.setStrobeIntervals(index);
        model.setStrobeFlashes(index);

        // Reports the pattern's current delay back to the view as a speed index.
        updateMeter();
    }

    @Override
    public void setRange(int lower, int upper)
    {
        // The speed is reset to the lower bound of the new range.
        model.setStrobeRange(lower, upper);
        setSpeed(lower);
    }

    @Override
    public void attachContext(Context context)
    {
        this.context = context;
        // The model is created before onStrobeStart, and preferences before updateLikeButton reads
        // them.
        this.model = new StrobeModelImpl(this, context);
        this.preferences = new AppPreferences(context);
        this.flashModule = new FlashlightController(context, false);
        this.model.onStrobeStart();
        this.updateLikeButton();
        // The meter is built last; toggleRhythm, the rhythm branch and closeDisplay need it.
        this.soundMeter = new SoundLevelMeter(context);
    }

    public final void setResume(boolean resume)
    { this.pendingResume = resume; }

    @Override
    public void setIntervals(double[] interval)
    { pattern.setIntervalsArray(interval); }

    @Override
    public void setColors(int[] color)
    { pattern.setColorsArray(color); }

    @Override
    public void setNamedValues(String[] names, Object[] values)
    {
        if (getView() != null) {
            getView().onListUpdate(names);
        }
        // The strobe starts as soon as the preset list arrives.
        startStrobe();

        // values must have an even length: with 5 entries each array gets 2 slots, and entry 4
        // would write to slot 2 and throw.
        songNames = new String[values.length / 2];
        for (int i = 0, len = songNames.length; i < len; ++i) {
            this.songNames[i] = "";
        }

        songIds = new int[values.length / 2];
        for (int i = 0, len = songIds.length; i < len; ++i) {
            this.songIds[i] = 0;
        }

        // values alternate: song resource id, then song name
        for (int i = 0, len = values.length; i < len; ++i) {
            if (i % 2 == 0) {
                // Id entries must print as decimal integers, or parseInt throws
                // NumberFormatException.
                this.songIds[i / 2] = Integer.parseInt(values[i].toString());
            }
            else {
                this.songNames[i / 2] = values[i].toString();
            }
        }

        if (getView() != null) {
            getView().onOptionsUpdate(this.songNames);
        }

        // The players are built only after songIds is filled, because SoundPoolPlayer takes the
        // ids.
        this.songPlayer = new SoundPoolPlayer(this.context, this.songIds);
        this.alarmPlayer = new MusicController(this.context);
    }

    @Override
    public void setFlashes(boolean[] flash)
    { pattern.setFlashesArray(flash); }

    @Override
    public boolean isActive()
    { return pattern.isStarted(); }

    @Override
    public void startDisplay()
    {
        if (this.pendingResume) {
            resumePlayback();
            this.pendingResume = false;
        }
        // Cancels any auto-off countdown that stopDisplay started.
        this.autoOffTimer.cancel();
    }

    @Override
    public void markSelectedPreset(int index)
    {
        // The previously marked preset is reported as stopped before the new one replaces it.
        if (this.selectedIndex != null) {
            if (getView() != null) {
                getView().onPresetStopped(this.selectedIndex);
            }
        }

        // The new preset is shown as started only while the pattern runs.
        if (pattern.isStarted()) {
            if (getView() != null) {
                getView().onPresetStarted(index);
            }
        }

        this.selectedIndex = index;
    }

    @Override
    public void stopDisplay()
    {
        // Audio counts as active if the music player is playing or the song player is enabled.
        boolean audioActive = (this.alarmPlayer != null && this.alarmPlayer.isPlaying())
                || (this.songPlayer != null && this.songPlayer.isEnabled());

        // A screen-only strobe is suspended at once; with the torch or audio active, the timer
        // suspends it after 360 seconds instead.
        if (pattern.isStarted() && !flashOn && !audioActive) {
            suspendPlayback();
            this.pendingResume = true;
        } else {
            autoOffTimer.start();
        }
    }

    @Override
    public void setSpeed(int speed)
    {
        // For example, speed 50 gives 1 + 0.5 × 29 = 15.5 Hz, which becomes 64.5 ms and is
        // stored as 64 ms after truncation.
        double frequency = indexToFrequency(speed);
        pattern.setDelay((int)(hzToMillis(frequency)));
    }

    @Override
    public void closeDisplay()
    {
        stopStrobe();

        if (this.songPlayer != null) {
            this.songPlayer.pause();
        }

        if (this.alarmPlayer != null) {
            this.alarmPlayer.sendPauseCommand();
        }

        if (this.songPlayer != null) {
            this.songPlayer.release();
        }

        if (this.alarmPlayer != null) {
            this.alarmPlayer.sendStopCommand();
        }

        // Needs attachContext to have created the meter.
        this.soundMeter.release();
        this.autoOffTimer.cancel();
    }

    @Override
    public void toggleStrobe()
    {
        if (pattern.isStarted()) {
            stopStrobe();

            if (this.selectedIndex != null) {
                if (getView() != null) {
                    getView().onPresetStopped(this.selectedIndex);
                }
            }

            if (this.songPlayer != null) {
                this.songPlayer.pause();
            }

            if (this.alarmPlayer != null) {
                this.alarmPlayer.sendPauseCommand();
            }

            if (getView() != null) {
                getView().onStrobeStopped();
            }
            return;
        }
        startStrobe();

        if (this.selectedIndex != null) {
            if (getView() != null) {
                getView().onPresetStarted(this.selectedIndex);
            }
        }

        // Restarting resumes the audio source chosen by mode; mode 0 resumes nothing.
        if (this.mode == 1) {
            if (this.songPlayer != null) {
                this.songPlayer.resume();
            }
        } else if (this.mode == 2) {
            if (this.alarmPlayer != null) {
                this.alarmPlayer.sendPlayCommand();
            }
        }
    }

    @Override
    public void showRate()
    {
        LightsCallbacks.ViewCallbacks view = getView();
        if (view != null) {
            // The rate is rounded from the delay, for example 64 ms gives 15.625 Hz, shown as "16
            // Hz".
            view.onTextChange(String.valueOf(
                    (int)Math.round(millisToHz(pattern.getDelayMs()))) + " Hz", 0, 1);
        }
    }

    @Override
    public void toggleFlash()
    {
        if (flashOn) {
            flashOn = false;
            // The torch is stopped here, and stopPattern only stops it again while flashOn is
            // true.
            flashModule.stop();

            if (getView() != null) {
                String disabled = context.getString(R.string.flash_disabled);
                getView().onTextChange(disabled, 0, 1);
            }
        }
        else
        {
            // start runs only when the torch is off, which avoids starting it twice.
            if (!flashModule.isOn())
            { flashModule.start(); }

            flashOn = true;

            if (getView() != null) {
                String enabled = context.getString(R.string.flash_enabled);
                getView().onTextChange(enabled, 0, 1);
            }
        }

        // The view hears the final state after the text message.
        if (flashOn) {
            if (getView() != null) {
                getView().onFlashOn();
            }
        }
        else {
            if (getView() != null) {
                getView().onFlashOff();
            }
        }
    }

    @Override
    public void toggleShine()
    {
        if (shineOn) {
            if (getView() != null) {
                // Shine off shrinks the display scale to 0.5, and shine on restores 1.0.
                getView().onScale(0.5f);
            }

            shineOn = false;

            if (getView() != null) {
                String disabled = context.getString(R.string.shine_disabled);
                getView().onTextChange(disabled, 0, 2);
            }
        }
        else
        {
            if (getView() != null) {
                getView().onScale(1.0f);
            }

            shineOn = true;

            if (getView() != null) {
                String enabled = context.getString(R.string.shine_enabled);
                getView().onTextChange(enabled, 0, 2);
            }
        }

        if (shineOn) {
            if (getView() != null) {
                getView().onShineOn();
            }
        }
        else {
            if (getView() != null) {
                getView().onShineOff();
            }
        }
    }

    @Override
    public void nextStyle()
    {
        // The style cycles through 0..styleCount-1, so it wraps from 4 back to 0.
        this.styleIndex = (pattern.getStyle() + 1) % styleCount;
        pattern.setStyle(this.styleIndex);

        if (getView() != null) {
            getView().onStyleChange(this.styleIndex);
        }
    }

    @Override
    public void toggleMulticolor()
    {
        if (multicolorOn) {
            multicolorOn = false;
        }
        else {
            multicolorOn = true;

            // A message is shown only when multicolor is turned on.
            if (getView() != null) {
                String message = context.getString(R.string.sMulticolor);
                getView().onTextChange(message, 0, 2);
            }
        }

        if (multicolorOn) {
            if (getView() != null) {
                getView().onMulticolorOn();
            }
        }
        else {
            if (getView() != null) {
                getView().onMulticolorOff();
            }
        }
    }

    @Override
    public void selectMusicPlayer()
    {
        // Both players are paused before the music player is opened, so only the chosen source
        // plays afterward.
        mode = 2;

        if (songPlayer != null) {
            songPlayer.pause();
        }

        if (alarmPlayer != null) {
            alarmPlayer.sendPauseCommand();
        }

        if (alarmPlayer != null) {
            alarmPlayer.openPlayerOrRequestOverlay();
        }

        if (getView() != null) {
            String select = context.getString(R.string.select);
            getView().onTextChange(select, 1, 2);
        }
    }

    @Override
    public void selectSilent()
    {
        if (alarmPlayer != null) {
            alarmPlayer.sendPauseCommand();
        }

        if (songPlayer != null) {
            songPlayer.pause();
        }

        // Mode 0 is silent. resumePlayback and toggleStrobe resume nothing in this mode.
        mode = 0;

        if (getView() != null) {
            String silent = context.getString(R.string.silent);
            getView().onTextChange(silent, 0, 0);
        }
    }

    @Override
    public void showLikeDialog()
    {
        if (getView() != null) {
            getView().onShowDialog();
        }
    }

    @Override
    public void likeApp()
    {
        // The flag is persisted before updateLikeButton reads it back to update the view.
        preferences.setAppLiked(true);
        updateLikeButton();
    }

    @Override
    public void updateLikeButton()
    {
        // The view's like button follows the stored flag.
        if (preferences.isAppLiked()) {
            if (getView() != null) {
                getView().onLiked();
            }
        }
        else {
            if (getView() != null) {
                getView().onNotLiked();
            }
        }
    }

    @Override
    public void toggleRhythm()
    {
        // Toggles rhythm mode. setPaused(true) stops the timed steps, which switches the stepper to
        // sound-driven steps. Recording starts before that, so the meter is live when polled.
        if (rhythmOn)
        {
            // The stepper keeps rescheduling itself in both branches, so unpausing returns it to
            // timed steps on its next run.
            pattern.setPaused(false);
            soundMeter.stopRecording();

            if (getView() != null) {
                getView().onRhythmOff();
            }

            rhythmOn = false;

            if (getView() != null) {
                String disabled = context.getString(R.string.rhythm_disabled);
                getView().onTextChange(disabled, 0, 0);
            }
        }
        else
        {
            soundMeter.startRecording();
            pattern.setPaused(true);

            rhythmOn = true;

            if (getView() != null) {
                getView().onRhythmOn();
            }

            if (getView() != null) {
                String enabled = context.getString(R.string.rhythm_enabled);
                getView().onTextChange(enabled, 0, 0);
            }
        }
    }

    @Override
    public void suspendPlayback()
    {
        // The snapshot is taken before stopStrobe, which would otherwise make wasRunning false.
        updateSoundState();
        if (pattern.isStarted()) {
            stopStrobe();

            if (this.selectedIndex != null) {
                if (getView() != null) {
                    getView().onPresetStopped(this.selectedIndex);
                }
            }
        }

        if (this.songPlayer != null) {
            this.songPlayer.pause();
        }

        if (this.alarmPlayer != null) {
            this.alarmPlayer.sendPauseCommand();
        }
    }

    @Override
    public void resumePlayback()
    {
        // The strobe restarts only if it was running when suspendPlayback took its snapshot.
        if (this.wasRunning) {
            startStrobe();

            if (this.selectedIndex != null) {
                if (getView() != null) {
                    getView().onPresetStarted(this.selectedIndex);
                }
            }
        }

        // Audio resumes only if a player was active at suspend time, and then by the current mode.
        if (this.soundOn) {
            if (this.mode == 1) {
                if (this.songPlayer != null) {
                    this.songPlayer.resume();
                }
            }
            else if (this.mode == 2) {
                if (this.alarmPlayer != null) {
                    this.alarmPlayer.sendPlayCommand();
                }
            }
        }}

    /**
     * Converts a frequency to a period in milliseconds, for example 15.5 Hz gives about 64.5 ms.
     */
    private final double hzToMillis(double frequency) {
        return 1000 / frequency;
    }

    private final double millisToHz(double millis) {
        return 1000 / millis;
    }

    /**
     * Inverse of indexToFrequency with truncation, for example 15.625 Hz gives (14.625 × 100 / 29)
     * = 50.4, stored as 50.
     */
    private final int frequencyToIndex(double frequency) {
        return (int)((frequency - minFrequency) * 100.0 / (maxFrequency - minFrequency));
    }

    /**
     * Linear map, with index 0 giving minFrequency and 100 giving maxFrequency.
     */
    private final double indexToFrequency(int index) {
        return index / 100.0 * (maxFrequency - minFrequency) + minFrequency;
    }

    private final void updateMeter() {
        if (getView() != null) {
            getView().onSpeedUpdate(frequencyToIndex(
                    millisToHz(pattern.getDelayMs())));
        }
    }

    private final void updateSoundState()
    {
        // updateSoundState calls both players without null checks, so setNamedValues must have
        // created them first.
        this.wasRunning = pattern.isStarted();

        this.soundOn = songPlayer.isEnabled() || alarmPlayer.isPlaying();
    }

    /**
     * The pattern starts before the view is told, and the screen is kept on while the strobe runs.
     */
    private final void startStrobe() {
        pattern.startPattern();

        if (getView() != null) {
            getView().onToggle(true);
        }

        if (getView() != null) {
            getView().onKeepScreenOn();
        }
    }

    /**
     * The view is told after the pattern stops, and the screen may turn off again.
     */
    private final void stopStrobe() {
        pattern.stopPattern();

        if (getView() != null) {
            getView().onToggle(false);
        }

        if (getView() != null) {
            getView().onAllowScreenOff();
        }
    }

    public final FlashlightController getFlashModule() {
        return this.flashModule;
    }

    public final LightsCallbacks.ViewCallbacks getView()
    {
        return this.view;
    }

    public LightsPresenter(LightsCallbacks.ViewCallbacks view)
    {
        this.view = view; // cache this view instance

        this.pattern = new Pattern();
        // The timer runs 360 seconds with one-second ticks that do nothing; only onFinish acts.
        this.autoOffTimer = new CountDownTimer(360000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) { }
            @Override
            public void onFinish() {
                suspendPlayback(); // stop playback and resume it on the next start
                setResume(true);
            }
        };
        // Five styles, so nextStyle cycles 0 to 4.
        this.styleCount = 5;
        this.minFrequency = 1.0;
        this.maxFrequency = 30.0;
    }

}
