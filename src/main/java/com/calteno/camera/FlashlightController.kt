package com.calteno.camera

import android.annotation.TargetApi
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.os.Build
import android.util.Log
import java.io.IOException

/**
 * With useTorchApi on API 23+, CameraManager torch mode is used. Otherwise the legacy Camera is
 * opened and the flash is switched through parameters and a preview.
 */
class FlashlightController(private val context: Context, private val useTorchApi: Boolean) {

	private var camera: Camera? = null
	private var previewTexture: SurfaceTexture? = null
	private var torchController: CameraTorch? = null

	private var on = false
	private var stopping = false
	private var torchRequested = false
	@Volatile private var appliedState = false
	@Volatile private var previewActive = false

	private var worker: Thread? = null
	@Volatile private var busy = false

	private val tag = javaClass.simpleName

	fun isModeSupported(mode: String, supportedModes: List<String>?): Boolean {
		return supportedModes != null && supportedModes.indexOf(mode) >= 0
	}

	lateinit var paramsOff: Camera.Parameters
	lateinit var paramsOn: Camera.Parameters

	fun setAppliedState(appliedState: Boolean) {
		this.appliedState = appliedState
	}

	fun setBusy(busy: Boolean) {
		this.busy = busy
	}

	fun start() {
		Log.i(tag, "start()")

		// On API 23+ use the torch API if requested
		if (useTorchApi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			torchController = CameraTorch(context)
		} else {
			// If requested camera while stopping - do nothing
			if (stopping) return
			// Open camera
			camera = openCamera()

			if (isCameraAvailable) {

				// Parameters are read off the calling thread. previewActive turns true only once
				// both sets are ready, and applyState skips every change until then.
				Thread{
					try {
						paramsOff = camera!!.parameters.apply { flashMode = Camera.Parameters.FLASH_MODE_OFF }
						paramsOn = camera!!.parameters

						val supportedModes = paramsOn.supportedFlashModes

						if (isModeSupported(Camera.Parameters.FLASH_MODE_TORCH, supportedModes)) {
							paramsOn.flashMode = Camera.Parameters.FLASH_MODE_TORCH
						} else if (isModeSupported(Camera.Parameters.FLASH_MODE_ON, supportedModes)) {
							paramsOn.flashMode = Camera.Parameters.FLASH_MODE_ON
						}

						previewActive = true
					} catch (e: Exception) {

					}
				}.start()

				// appliedState starts false, so this normally changes nothing. It only makes sure
				// the request is off.
				turnOff()
				// Attach a dummy preview texture to the camera
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// The flash is applied through startPreview, which needs a preview target.
					// Texture name 0 only serves as that target.
					previewTexture = SurfaceTexture(0)
					try {
						camera!!.setPreviewTexture(previewTexture)
					} catch (e: IOException) {
						Log.e(tag, "Can't set led texture")
					}

				}
			}

			if (!isCameraAvailable) {
				Log.e(tag, "Flashlight not started")
				return
			}
		}
		on = true
	}

	fun stop() {
		Log.i(tag, "stop()")
		// On the torch path, start sets on without opening a camera, so only the torch is switched
		// off there; the legacy path releases the camera.
		if (!on) return
		if (!useTorchApi || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (!isCameraAvailable) {
				Log.w(tag, "stop() called when camera not available")
				return
			}
			if (torchRequested) turnOff()
			// If already stopping - do nothing
			if (stopping) return
			// While stopping is set, a nested stop returns early and start will not open the
			// camera. join waits for a pending flash change before release.
			stopping = true
			// If worker is running - wait for it to stop
			worker?.join()

			camera!!.release()
			camera = null
			previewTexture?.release()
			previewTexture = null
			stopping = false
		} else {
			turnOff()
		}
		on = false
	}

	fun turnOn() {
		if (useTorchApi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			torchController?.setTorch(true)
		} else {
			if (!isCameraAvailable) {
				Log.w(tag, "turnOn() called when camera not available")
				return
			}
			torchRequested = true
			applyState()
		}
	}

	fun turnOff() {
		if (useTorchApi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			torchController!!.setTorch(false)
		} else {
			if (!isCameraAvailable) {
				Log.w(tag, "turnOff() called when camera not available")
				return
			}
			torchRequested = false
			applyState()
		}
	}

	fun applyState() {
		// Only one worker runs at a time. A request made while busy is dropped, not queued, until
		// the next call.
		if (busy) {
			Log.w(tag, "Skipped because is busy now to turn " + torchRequested)
			return
		}

		if (appliedState == torchRequested) {
			Log.w(tag, "Skipped because is same state")
			return
		}

		busy = true
		// Captured so the worker applies the state requested now, even if torchRequested changes
		// meanwhile.
		val turnOn = torchRequested

		worker = Thread{
			Log.i(tag, "Led turning " + turnOn)

			val message: String
			if (turnOn) {
				if (!previewActive) {
					busy = false
					return@Thread
				}
				// appliedState is recorded before the camera call and cleared again if that call
				// throws.
				appliedState = true
				try {
					camera!!.parameters = paramsOn
					Log.i(tag, "pre prendido")
					camera!!.startPreview()
					message = "prendido"
				} catch (e: Exception) {
					appliedState = false
					busy = false
					return@Thread
				}

			} else {
				if (!previewActive) {
					busy = false
					return@Thread
				}
				try {
					appliedState = false
					camera!!.parameters = paramsOff
					Log.i(tag, "pre apagado")
					camera!!.startPreview()
					message = "apagado"
				} catch (e: Exception) {
					appliedState = true
					busy = false
					return@Thread
				}

			}
			try {
				Log.i(tag, message)
			} catch (e: Exception) {

			}

			busy = false
		}
		worker?.start()
	}

	val isOn: Boolean
		get() = on

	val isCameraAvailable: Boolean
		get() = camera != null


	fun openCamera(): Camera? {
		val cameraInfo = Camera.CameraInfo()
		val numberOfCameras = Camera.getNumberOfCameras()
		// Picks the first back-facing camera, or -1 when there is none.
		val id = (0..numberOfCameras - 1).firstOrNull {
			Camera.getCameraInfo(it, cameraInfo)
			cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK
		} ?: -1

		if (id < 0) {
			Log.w(tag, "Wrong camera id $id")
			return null
		}

		var theCamera: Camera? = null
		try {
			// Camera.open throws when the camera is in use or unavailable. null is then returned.
			theCamera = Camera.open(id)
		} catch (ex: Exception) {
			Log.e(tag, "Exception in takePhoto when open camera $id")
		}

		return theCamera
	}

	/**
	 * Switch on/off flashlight for Android API 23+
	 */

	@TargetApi(Build.VERSION_CODES.M)
	inner class CameraTorch (private val context: Context) {

		private val cameraManager: CameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
		private var cameraId: String? = null

		init {

			// On CameraAccessException, cameraId stays null.
			try {
				// Use the first camera id
				cameraId = cameraManager.cameraIdList[0]
			} catch (e: CameraAccessException) {
			}

		}

		/**
		 * Function to switch on or off the camera flash light. Marshmallow version.
		 * @param switchOn true to switch the torch on, false to switch it off
		 */
		@TargetApi(Build.VERSION_CODES.M)
		fun setTorch(switchOn: Boolean) {
			try {

				// Throws when no camera id was found in init.
				cameraManager.setTorchMode(cameraId!!, switchOn)

			} catch (e: CameraAccessException) {

				Log.e(tag, "toggle marshmallow flashlight " + e.message)

			}

		}
	}

}
