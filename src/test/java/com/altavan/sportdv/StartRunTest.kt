package com.altavan.sportdv

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import camera.AmbaCameraStandIn
import com.altavan.camerastandin.CameraStandIn
import com.altavan.backend.BackendServer
import com.altavan.sportdv.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * The app's start (README: `mvn -q test -Dtest=StartRunTest`): the manifest's Application, then its
 * launcher activity, followed screen by screen, with the backend replacement and the camera stand-in
 * on loopback. Each screen is saved as target/screens/NN-Name.png and its texts are printed.
 * It is part of the default test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunTest {

    @Test
    fun start() {
        val cameraHost = "127.${Random.nextInt(1, 255)}.${Random.nextInt(1, 255)}.${Random.nextInt(1, 255)}"
        System.setProperty("sportdv.camera.host", cameraHost)
        BackendServer().start().use {
            AmbaCameraStandIn(cameraHost).use {
            CameraStandIn().start(cameraHost).use {
                val app = RuntimeEnvironment.getApplication()
                println("Application: ${app.javaClass.name}")
                val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
                    ?: error("the manifest names no launcher activity")
                // The walk is only meaningful if it begins at the splash screen.
                assertEquals(SplashActivity::class.java.name, launch.component!!.className)
                var intent: Intent? = launch
                var screen = 1
                // The cap of six ends the walk even if the screens keep starting one another.
                while (intent != null && screen <= 6) {
                    val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent)
                        .setup().get()
                    settle()
                    show(activity, screen++)
                    // nextStartedActivity takes the intent off the queue; null means the screen
                    // opened nothing and the walk stops.
                    intent = shadowOf(app).nextStartedActivity
                }
            }
            }
        }
    }

    /** Lets the main looper run, including the screens' timers (the splash waits 500 ms). */
    private fun settle() {
        // Ten rounds advance 2 s of looper time, more than the splash's 500 ms, with 60 ms of real
        // sleep each round so work on other threads can post back.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
            Thread.sleep(60)
        }
    }

    private fun show(activity: Activity, number: Int) {
        val root = activity.window.decorView
        val name = "%02d-%s".format(number, activity.javaClass.simpleName)
        // A screen that was never laid out has zero size, and createBitmap refuses a zero width or
        // height, so only its texts are printed.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // For example, screen 3 named SplashActivity becomes
            // target/screens/03-SplashActivity.png; the folder is created on first use.
            val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen $number: ${activity.javaClass.name} -> ${file.path}")
        } else {
            println("Screen $number: ${activity.javaClass.name}")
        }
        texts(root).forEach { println("  | $it") }
    }

    /**
     * Walks the tree depth-first in child order; a hidden or gone view drops its whole subtree,
     * and a TextView gives its text only when it is not blank.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
