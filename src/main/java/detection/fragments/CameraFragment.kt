/*
 * Runs a camera2 preview whose work is split between the main thread and a HandlerThread. onResume
 * starts the thread before the camera opens, because camera and session callbacks are posted to
 * its handler. onPause closes the camera before quitting the thread. cameraDevice is shared
 * between the device callbacks and the session callback. The volatile isRecognising flag lets only
 * one posted recognition run at a time.
 */
package detection.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.Classifier
import detection.customview.AutoFitTextureView
import detection.customview.ResultsView
import newframework.newdatabase.DbEngine

/**
 * Shows the back camera's preview for object detection. When a [Classifier] is set, each new
 * preview frame that arrives while no other frame is being recognised is handed to it on a
 * background thread; its recognitions are drawn by the ResultsView and stored in the
 * ObjectDetection table under the trip being recorded. Without a classifier only the preview runs.
 * The camera permission is asked for with [PERMISSIONS_REQUEST] when it is missing.
 */
class CameraFragment : Fragment() {

    /** The recognition engine; none is built into the app, so it stays null until one is set. */
    var classifier: Classifier? = null

    /**
     * Both are bound in onViewCreated, which runs before onResume touches textureView.
     */
    private lateinit var textureView: AutoFitTextureView
    private lateinit var resultsView: ResultsView
    /**
     * Null while no camera is open. onConfigured checks it so a session is not started on a device
     * that has since been closed.
     */
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    /**
     * These exist only between onResume and onPause. While they are null, recogniseFrame does
     * nothing.
     */
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    /**
     * Set on the main thread when a frame arrives and cleared on the background thread, so writes
     * from one thread must be visible to the other.
     */
    @Volatile
    private var isRecognising = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        textureView = view.findViewById(R.id.texture)
        resultsView = view.findViewById<View>(R.id.results) as ResultsView
    }

    /**
     * If the texture is not ready yet, the listener opens the camera once the surface becomes
     * available.
     */
    override fun onResume() {
        super.onResume()
        startBackgroundThread()
        if (textureView.isAvailable) {
            openCamera()
        } else {
            textureView.surfaceTextureListener = surfaceTextureListener
        }
    }

    /**
     * Both the session and the device are closed first. quitSafely and join then let
     * already-posted recognitions finish before the handler is dropped.
     */
    override fun onPause() {
        closeCamera()
        stopBackgroundThread()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera reopens only on a grant while the texture exists. Without a texture, the
        // listener set in onResume opens it later. A denial or an empty result does nothing.
        if (requestCode == PERMISSIONS_REQUEST && grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && textureView.isAvailable) {
            openCamera()
        }
    }

    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            openCamera()
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

        // Returning true lets the view release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean = true

        // Called on the main thread for every new preview frame.
        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
            recogniseFrame()
        }
    }

    /**
     * Opens the first back-facing camera (or the first camera when none faces back) and starts
     * its preview on the texture view.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera() {
        val context = context ?: return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which calls openCamera again.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST)
            return
        }
        // The listener is set here as well because onResume skips setting it when the texture is
        // already available. Without it, frames would never reach recogniseFrame.
        textureView.surfaceTextureListener = surfaceTextureListener
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            // Two back cameras give the first in the list. No back camera gives the first camera
            // of any facing. No cameras at all returns without opening anything.
            val cameraId = manager.cameraIdList.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
            } ?: manager.cameraIdList.firstOrNull() ?: return
            manager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    cameraDevice = camera
                    startPreview(camera)
                }

                override fun onDisconnected(camera: CameraDevice) {
                    camera.close()
                    cameraDevice = null
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    GSLogger.showLog("CameraFragment camera error $error")
                    camera.close()
                    cameraDevice = null
                }
            }, backgroundHandler)
        } catch (e: Exception) {
            // A failure to list or open, such as a CameraAccessException, is only logged, and no
            // preview runs.
            GSLogger.showLog(e)
        }
    }

    @Suppress("DEPRECATION")
    private fun startPreview(camera: CameraDevice) {
        val texture = textureView.surfaceTexture ?: return
        // The buffer takes the view's current size in pixels.
        texture.setDefaultBufferSize(textureView.width, textureView.height)
        val surface = Surface(texture)
        val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        request.addTarget(surface)
        request.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
        camera.createCaptureSession(listOf(surface), object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {
                // The camera was closed before configuration finished, so the session is neither
                // kept nor started.
                if (cameraDevice == null) return
                captureSession = session
                try {
                    session.setRepeatingRequest(request.build(), null, backgroundHandler)
                } catch (e: Exception) {
                    GSLogger.showLog(e)
                }
            }

            override fun onConfigureFailed(session: CameraCaptureSession) {
                GSLogger.showLog("CameraFragment preview configuration failed")
            }
        }, backgroundHandler)
    }

    /**
     * Hands the current preview frame to the classifier unless one is still being recognised,
     * then shows and stores what it found.
     */
    private fun recogniseFrame() {
        // The checks run in this order, and the frame bitmap is copied on the main thread before
        // posting.
        val engine = classifier ?: return
        val handler = backgroundHandler ?: return
        if (isRecognising) return
        val bitmap = textureView.bitmap ?: return
        // The flag is set before posting, so frames arriving meanwhile are skipped rather than
        // queued.
        isRecognising = true
        handler.post {
            try {
                // Each frame is stamped with the recording trip id and the current time.
                val results = engine.recognizeImage(bitmap, UtilConstants.RECORDINGTRIPID, System.currentTimeMillis(), "")
                resultsView.setResults(results)
                val dbEngine = DbEngine.getInstance(context)
                for (recognition in results) {
                    dbEngine?.insertobject(recognition)
                }
            } catch (e: Exception) {
                GSLogger.showLog(e)
            } finally {
                // The flag is cleared even after an exception, so recognition resumes with the
                // next frame.
                isRecognising = false
            }
        }
    }

    /**
     * The session is closed before the device that owns it.
     */
    private fun closeCamera() {
        captureSession?.close()
        captureSession = null
        cameraDevice?.close()
        cameraDevice = null
    }

    private fun startBackgroundThread() {
        backgroundThread = HandlerThread("CameraBackground").also { it.start() }
        backgroundHandler = Handler(backgroundThread!!.looper)
    }

    private fun stopBackgroundThread() {
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
        } catch (e: InterruptedException) {
            GSLogger.showLog(e)
        }
        // Clearing the handler makes recogniseFrame return until the next onResume.
        backgroundThread = null
        backgroundHandler = null
    }

    companion object {
        /** Request code of the camera permission request. */
        const val PERMISSIONS_REQUEST = 1

        /**
         * No arguments are taken; classifier has to be set on the instance afterwards for
         * recognition to run.
         */
        @JvmStatic
        fun newInstance(): CameraFragment = CameraFragment()
    }
}
