package branonix.chic.com.branonix;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.chic.colorstrobeflashlight.R;

/**
 * Shows a small floating view over other apps while the music player is in front; a tap on it
 * returns to LightsView and ends the service.
 */
public class FloatingViewService extends Service {
    private WindowManager windowManager;
    private View floatingView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.ic_colorize);
        image.setOnClickListener(v -> {
            startActivity(new Intent(this, LightsView.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            stopSelf();
        });
        floatingView = image;

        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatingView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        windowManager.removeView(floatingView);
    }
}
