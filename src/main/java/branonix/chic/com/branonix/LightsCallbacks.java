/*
 * Declares three callback contracts grouped inside one outer interface, with no implementations in
 * this code. DisplayCallbacks holds commands plus one state query, and receives an Android Context
 * through attachContext. ViewCallbacks holds on-prefixed notifications that carry states and
 * values such as speed, style, scale, text and colour. StrobeCallbacks holds strobe settings, most
 * of them keyed by a preset number.
 */
package branonix.chic.com.branonix;

import android.content.Context;

public interface LightsCallbacks {

	public interface DisplayCallbacks {
		
		void attachContext(Context context);
		
		void toggleRhythm();
		void suspendPlayback();
		
		void startDisplay();
		/**
		 * The only member across all three interfaces that returns a value; every other method
		 * returns void.
		 */
		boolean isActive();
		void showRate();
		void toggleFlash();
		void toggleShine();
		void nextStyle();
		void closeDisplay();
		void toggleStrobe();
		void stopDisplay();
		void resumePlayback();
		void toggleMulticolor();
		
		void selectSilent();
		void showLikeDialog();
		void likeApp();
		void selectMusicPlayer();

		void markSelectedPreset(int index);
		void setSpeed(int speed);
		void selectPreset(int index);
		void setRange(int min, int max);
		
		void updateLikeButton();

		void setIntervals(double[] intervals);
		void setColors(int[] colors);
		void setFlashes(boolean[] flashes);
		void setNamedValues(String[] names, Object[] values);
	}

	public interface ViewCallbacks {

		void onResume2();
		void onRhythmOn();
		void onStrobeStopped();
		void onRhythmOff();
		void onAllowScreenOff();
		
		/**
		 * Both this and onOptionsUpdate pass a whole String array at once rather than single
		 * items.
		 */
		void onListUpdate(String[] sList);
		
		void onKeepScreenOn();
		void onSpeedUpdate(int speed);
		void onStyleChange(int style);
		void onPresetStarted(int index);
		void onIndexChange(int index);
		void onScale(float scale);
		void onOptionsUpdate(String[] options);
		void onPresetStopped(int index);
		void onTextChange(String text, int scale, int color);
		/**
		 * Takes its duration as a long, while the other numeric arguments in these interfaces are
		 * ints, apart from onScale's float.
		 */
		void onTimedChange(int color, long duration, int style);
		void onMulticolorOn();
		void onMulticolorOff();
		void onShineOn();
		void onShineOff();
		void onLiked();
		void onNotLiked();
		void onToggle(boolean enabled);
		void onFlashOff();
		void onFlashOn();
		void onShowDialog();
	}
	/**
	 * Contract for strobe settings; setStrobeRange sets the current preset's speed out of a maximum.
	 */
	public interface StrobeCallbacks{
		void setStrobeFlashes(int preset);
		void setStrobeColors(int preset);
		void setStrobeIntervals(int preset);
		void setStrobeRate(int strobeRateValue);
		void setStrobeSelected(int preset);
		void setStrobeRange(int speed, int max);
		void onStrobeStart();
	}
	
}
