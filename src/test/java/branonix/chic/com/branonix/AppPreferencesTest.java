package branonix.chic.com.branonix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    @Test
    public void likedProAndFlashPersistInTheDefaultPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences preferences = new AppPreferences(context);
        assertTrue(preferences.isFlashEnabled());
        preferences.setAppLiked(true);
        preferences.setPro(true);
        preferences.setFlashEnabled(false);

        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(context);
        assertTrue(stored.getBoolean("app_liked", false));
        assertTrue(stored.getBoolean("is_pro", false));
        assertFalse(stored.getBoolean("isFlash", true));
        AppPreferences later = new AppPreferences(context);
        assertTrue(later.isAppLiked());
        assertTrue(later.isPro());
        assertFalse(later.isFlashEnabled());

        preferences.setPro(false);
        assertFalse(later.isPro());
    }
}
