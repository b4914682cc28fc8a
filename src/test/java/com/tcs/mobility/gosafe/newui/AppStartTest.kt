package com.tcs.mobility.gosafe.newui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.tcs.mobility.gosafe.TestSupport
import com.tcs.mobility.gosafe.newui.activities.RootMenuActivity
import com.tcs.mobility.gosafe.newui.activities.UserLoginActivity
import com.tcs.mobility.gosafe.newui.activities.fragments.AchievementsFragment
import com.tcs.mobility.gosafe.newui.activities.fragments.UserSignupFragment
import com.tcs.mobility.gosafe.ui.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's start as its host does it: the Application from the manifest, the launcher activity with the
 * backend stand-in running, the splash running out, and the screen it leads to, printed and drawn to a PNG
 * (system property start.png, default target/start.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Before
    fun setUp() {
        TestSupport.startBackend()
    }

    @After
    fun tearDown() {
        TestSupport.stopBackend()
    }

    @Test
    fun loggedOutStartShowsSignUp() {
        val screen = start()
        assertTrue(screen is UserLoginActivity)
        assertTrue(fragments(screen.supportFragmentManager).any { it is UserSignupFragment && it.isVisible })
        show(screen, System.getProperty("start.png", "target/start.png"))
    }

    @Test
    fun loggedInStartShowsHome() {
        val app = RuntimeEnvironment.getApplication()
        TestSupport.loginSession(app, pin = "2468")
        val screen = start()
        assertEquals(RootMenuActivity::class.java, screen.javaClass)
        // the login leaves the PIN stored, so the app opens on its lock screen: the PIN leads home
        screen.findViewById<EditText>(R.id.etxt_enterpin)?.setText("2468")
        TestSupport.runUntil(5000) { fragments(screen.supportFragmentManager).any { it is AchievementsFragment && it.isVisible } }
        assertTrue(fragments(screen.supportFragmentManager).any { it is AchievementsFragment && it.isVisible })
        show(screen, null)
    }

    /** Launches the launcher activity, lets the splash run out and launches the activity it starts. */
    private fun start(): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        val next = shadowOf(splash).nextStartedActivity!!
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<FragmentActivity>, next).setup().get()
        TestSupport.runUntil(1000) { false }
        return screen
    }

    private fun fragments(manager: FragmentManager): List<Fragment> =
            manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** Prints the activity, its fragments and the visible texts, and writes the screen to [png] if given. */
    private fun show(screen: FragmentActivity, png: String?) {
        println("Activity: " + screen.javaClass.name)
        fragments(screen.supportFragmentManager).forEach { println("Fragment: " + it.javaClass.name + (if (it.isVisible) "" else " (hidden)")) }
        texts(screen.window.decorView).forEach { println("Text: $it") }
        if (png == null) return
        val view = screen.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(png).absoluteFile
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: $file")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotBlank() }
        else -> emptyList()
    }
}
