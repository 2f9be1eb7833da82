package branonix.chic.com.branonix;

import android.content.Context;

/**
 * Holds three nested callback contracts and declares nothing itself.
 */
public interface LightsCallbacks {

	/**
	 * Contract for a display implementation: context attachment, state save and restore, frame
	 * stepping, status notifications and value setters.
	 */
	public interface DisplayCallbacks {
		
		void attachContext(Context context);
		
		void saveState();
		void restoreState();
		
		void startDisplay();
		boolean isActive();
		void nextFrame();
		void previousFrame();
		void clearFrame();
		void resetDisplay();
		void pauseDisplay();
		void resumeDisplay();
		void stopDisplay();
		void releaseDisplay();
		void flashOn();
		
		void onDisplayReady();
		void onDisplayError();
		void onDisplayDone();
		void flashOff();

		void setDelay(int delay);
		void setDuration(int duration);
		void setLevel(int level);
		void setRange(int min, int max);
		
		void applyChanges();

		void setDoubleValues(double[] dValues);
		void setIntValues(int[] iValues);
		void setFlagValues(boolean[] bValues);
		void setNamedValues(String[] names, Object[] values);
	}

	/**
	 * Contract for view events: lifecycle, list and option updates, and value changes.
	 */
	public interface ViewCallbacks {

		void onResume2();
		void onPause2();
		void onStart2();
		void onStop2();
		void onFinish2();
		
		void onListUpdate(String[] sList);
		
		void onRefresh();
		void onModeChange(int mode);
		void onBrightnessChange(int brightness);
		void onSpeedChange(int speed);
		void onIndexChange(int index);
		void onScale(float scale);
		void onOptionsUpdate(String[] options);
		void onColorChange(int color);
		void onTextChange(String text, int scale, int color);
		void onTimedChange(int count, long time, int color);
		void onReset();
		void onClear();
		void onPrevious();
		void onNext();
		void onSelect();
		void onCancel2();
		void onToggle(boolean enabled);
		void onDisable();
		void onEnable();
		void onShowDialog();
	}
	/**
	 * Contract for strobe settings; setStrobeRange sets a frequency and a duration together.
	 */
	public interface StrobeCallbacks{
		void setStrobeMode(int strobeModeValue);
		void setStrobeColor(int colorValue);
		void setStrobePattern(int strobePatternValue);
		void setStrobeRate(int strobeRateValue);
		void setStrobeBrightness(int strobeBrightnessValue);
		void setStrobeRange(int frequency, int duration);
		void onStrobeStart();
	}
	
}
