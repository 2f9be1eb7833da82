/*
 * Stores three boolean settings (liked, pro, flash) in the app's default SharedPreferences, which
 * the constructor obtains from the given context. Each setter writes through apply(), so reads see
 * the new value at once. isPro reads four keys while setPro writes only "is_pro", so clearing pro
 * with setPro(false) leaves any of the other three keys in effect.
 */
package branonix.chic.com.branonix;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AppPreferences {
    private SharedPreferences preferences;
    private Context context;

    public final void setAppLiked(boolean appLiked) {
        this.preferences.edit().putBoolean("app_liked", appLiked).apply();
    }

    public final boolean isAppLiked() {
        return this.preferences.getBoolean("app_liked", false);
    }

    public final void setPro(boolean pro) {
        this.preferences.edit().putBoolean("is_pro", pro).apply();
    }

    public final boolean isPro() {
        // True if any one of the four keys is set; all default to false.
        return this.preferences.getBoolean("is_pro", false) || this.preferences.getBoolean("pro", false) || this.preferences.getBoolean("isPro", false) || this.preferences.getBoolean("isFull", false);
    }

    public final void setFlashEnabled(boolean value) {
        this.preferences.edit().putBoolean("isFlash", value).apply();
    }

    public final boolean isFlashEnabled() {
        // Flash counts as on until it is first set to false.
        return this.preferences.getBoolean("isFlash", true);
    }

    public AppPreferences(Context mContext) {
        super();
        this.context = mContext;
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.preferences = defaultPreferences;
    }
}
