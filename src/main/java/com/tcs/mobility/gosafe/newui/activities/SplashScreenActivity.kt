/*
 * Shows the splash layout, starts AppClearDetectorService and, after SPLASH_TIME milliseconds,
 * opens RootMenuActivity for a logged-in session or UserLoginActivity otherwise, finishing itself
 * either way. The delayed runnable is cancelled on back press and on destroy, so no screen opens
 * after the splash is gone.
 */
package com.tcs.mobility.gosafe.newui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.framework.service.kotlin.AppClearDetectorService
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager

class SplashScreenActivity : AppCompatActivity() {

    protected val LOG_TAG = SplashScreenActivity::class.java.name
    private lateinit var mContext: Activity
    /**
     * The login check runs when the delay ends, not in onCreate, so it sees the session as it is
     * then; a logged-out start also writes a log entry.
     */
    internal var splash: Runnable? = Runnable {
        if (SessionManager(this@SplashScreenActivity).isLoggedIn) {
            startActivity(Intent(this@SplashScreenActivity, RootMenuActivity::class.java))
            finish()

        } else {
            GSLogger.savePseudoLog(TAG, "ON SESSION ", "LOGGED OUT " + LogConstants.LOGGING_OUT_USER, false)
            startActivity(Intent(this@SplashScreenActivity, UserLoginActivity::class.java))
            finish()
        }
    }
    private var handler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash)
        handler = Handler()
        mContext = this
        GuiUtils.changeStatusBarcolor(mContext)
        startService(Intent(this, AppClearDetectorService::class.java))
        showui()
    }

    /**
     * Cancels the pending route and clears both fields, so onDestroy's check then finds nothing to
     * remove.
     */
    override fun onBackPressed() {
        if (handler != null && splash != null)
            handler!!.removeCallbacks(splash)
        handler = null
        splash = null
        super.onBackPressed()
    }

    private fun showui() {
        handler!!.postDelayed(splash, SPLASH_TIME.toLong())
    }

    override fun onDestroy() {
        // Removing the pending runnable keeps a destroyed splash from starting the next screen.
        if (handler != null && splash != null)
            handler!!.removeCallbacks(splash)
        super.onDestroy()
    }

    companion object {
        /**
         * Delay in milliseconds before routing.
         */
        private val SPLASH_TIME = 2000
        private val TAG = "GUISPLASHSCREENACTIVITY"
    }
}
