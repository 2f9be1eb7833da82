package branonix.chic.com.branonix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.chic.colorstrobeflashlight.R;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: starts LightsView in Robolectric as a phone would (mvn test -Dtest=LightsLauncher),
 * lets the strobe run, prints the status line and the preset and writes a
 * screenshot to target/lights.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightsLauncher {
    @Test
    public void launch() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        LightsView lights = Robolectric.buildActivity(LightsView.class).create().start().resume().visible().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View screen = lights.findViewById(ResourceIds.id.sscreen);
        while (screen.getBackground() instanceof ColorDrawable) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }

        System.out.println("Status line: \"" + ((TextView) lights.findViewById(ResourceIds.id.textView3)).getText() + "\"");
        System.out.println("Preset: " + ((Spinner) lights.findViewById(R.id.presets)).getSelectedItem());

        View window = lights.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/lights.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/lights.png");
    }
}
