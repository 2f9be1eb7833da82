/*
 * Drives the flashlight controller through both of its camera paths and checks the outcome of
 * each. With the torch path, the test checks the CameraManager torch mode of camera "0" after
 * turnOn, turnOff and stop. With the legacy Camera path, it checks the messages logged under the
 * controller's tag. It waits out work that finishes after the calls return by sleeping 300 ms, so
 * those assertions depend on timing.
 */
package com.calteno.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlashlightControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void torchApiSwitchesTheCameraManagersTorch() {
        CameraManager cameras = context.getSystemService(CameraManager.class);
        // Registers camera "0" so that the controller has a camera whose torch it can switch.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        FlashlightController flashlight = new FlashlightController(context, true);
        flashlight.start();
        flashlight.turnOn();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        flashlight.turnOff();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        flashlight.turnOn();
        // The torch was left on just before this, so the next assertion shows that stop switches
        // it off.
        flashlight.stop();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    /**
     * Returns the messages logged under the controller's tag, in logged order.
     */
    private static List<String> logs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlashlightController")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void applyStateSkipsWhileBusyAndWhenTheStateIsAlreadySet() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        FlashlightController flashlight = new FlashlightController(context, false);
        flashlight.start();
        // Lets the startup work finish so that the clear below drops its log lines.
        Thread.sleep(300);
        ShadowLog.clear();

        flashlight.setBusy(true);
        flashlight.turnOn();
        flashlight.setBusy(false);
        flashlight.setAppliedState(true);
        flashlight.turnOn();
        Thread.sleep(300);
        // Exact order matters: the busy skip from the first turnOn, then the same-state skip from
        // the second.
        assertEquals("[Skipped because is busy now to turn true, Skipped because is same state]", logs().toString());

        flashlight.setAppliedState(false);
        // With the applied state reset to false, the state differs and nothing is busy, so this
        // call is not skipped.
        flashlight.turnOn();
        Thread.sleep(300);
        assertTrue(logs().contains("prendido"));
    }
}
