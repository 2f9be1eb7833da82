/*
 * Controls an external music player by broadcasting play, pause and stop commands and keeps a
 * local playing flag. openPlayerOrRequestOverlay checks the overlay permission first: without it,
 * it shows a toast and opens the system overlay-permission screen, and with it, it opens a
 * music-app chooser and then starts FloatingViewService. sendStopCommand stops that service before
 * broadcasting stop. The playing flag follows only the commands sent from here, not what the
 * player actually does.
 */
package branonix.chic.com.branonix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.chic.colorstrobeflashlight.R;

public final class MusicController {
    private final Context context;
    /**
     * Set true only by sendPlayCommand and false by pause and stop, whether or not any player
     * received the broadcast.
     */
    private boolean isPlaying;
    /**
     * Lets stopFloatingService call stopService only after startFloatingService has run, and only
     * once per start.
     */
    private boolean serviceRunning;
    private final String actionTogglePause;
    private final String actionPlay;
    private final String actionPause;
    private final String actionPrevious;
    private final String actionNext;
    private final String musicCommandAction;
    private final String commandExtraKey;
    private final String actionStop;

    private void startFloatingService() {
        this.context.startService(new Intent(this.context, FloatingViewService.class));
        this.serviceRunning = true;
    }

    private void stopFloatingService() {
        if (this.serviceRunning) {
            this.serviceRunning = false;
            this.context.stopService(new Intent(this.context, FloatingViewService.class));
        }
    }

    public MusicController(Context context) {
        super();
        this.context = context;
        this.actionTogglePause = "togglepause";
        this.actionPlay = "play";
        this.actionPause = "pause";
        this.actionPrevious = "previous";
        this.actionNext = "next";
        this.musicCommandAction = "com.android.music.musicservicecommand";
        this.commandExtraKey = "command";
        this.actionStop = "stop";
        // Passed to startActivityForResult, so the calling Activity gets it back in its result
        // callback.
        this.overlayRequestCode = 5469;
    }

    private int overlayRequestCode;

    public final void requestOverlayPermission(Context activity) {
        // Before Android M the overlay permission needs no runtime grant, so the settings screen
        // is opened only on M and later when it is not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            Intent i = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.getPackageName()));

            // The cast needs an Activity context; a ClassCastException or a missing settings
            // screen is caught and nothing is opened.
            try {
                ((Activity) activity).startActivityForResult(i, this.overlayRequestCode);
            } catch (Exception ignored) {
            }

        }
    }

    public final boolean isPlaying() {
        return this.isPlaying;
    }

    /**
     * Uses the context given to the constructor, so the permission screen opens only if that
     * context is an Activity.
     */
    public final void openPlayerOrRequestOverlay() {
        if (this.needsOverlayPermission(this.context)) {
            Toast.makeText(this.context, "Please, allow display over other apps to enable this feature", Toast.LENGTH_LONG).show();
            this.requestOverlayPermission(this.context);
        } else {
            this.openMusicPlayer();
        }

    }

    public final boolean needsOverlayPermission(Context activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !Settings.canDrawOverlays(activity);
        } else {
            return false;
        }
    }

    public void sendPlayCommand() {
        // Sent as a broadcast with the "command" extra, so any player registered for this action
        // can handle it; the flag is set regardless.
        Intent i = new Intent(this.musicCommandAction);
        i.putExtra(this.commandExtraKey, this.actionPlay);
        this.context.sendBroadcast(i);
        this.isPlaying = true;
    }

    public void sendPauseCommand() {
        Intent i = new Intent(this.musicCommandAction);
        i.putExtra(this.commandExtraKey, this.actionPause);
        this.context.sendBroadcast(i);
        this.isPlaying = false;
    }

    public void sendStopCommand() {
        // The overlay goes away before the stop broadcast, and only if it was started here.
        stopFloatingService();
        Intent i = new Intent(this.musicCommandAction);
        i.putExtra(this.commandExtraKey, this.actionStop);
        this.context.sendBroadcast(i);
        this.isPlaying = false;
    }

    public final void openMusicPlayer() {
        try {
            Intent i;
            // makeMainSelectorActivity is available from API 15; older devices fall back to the
            // MUSIC_PLAYER action. Both go through a chooser titled with R.string.select.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                i = Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_MUSIC");
                this.context.startActivity(Intent.createChooser(i, this.context.getString(R.string.select)));
            } else {
                i = new Intent("android.intent.action.MUSIC_PLAYER");
                this.context.startActivity(Intent.createChooser(i, this.context.getString(R.string.select)));
            }
        } catch (Exception ignored) {
        }

        // Outside the try, so the overlay service starts even if no player activity could be
        // launched.
        this.startFloatingService();
    }
}
