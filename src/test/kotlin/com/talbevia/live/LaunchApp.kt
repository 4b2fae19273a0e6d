/*
 * Walks the app for a person to look at, starting from the launcher intent in the manifest. Each
 * screen is built and set up, the next screen it starts is awaited, and the screen is printed as a
 * view tree and saved as a PNG. A screen that starts nothing within the wait ends the walk. At
 * most ten screens are shown, so screens that keep starting each other can't loop forever.
 * GraphicsMode NATIVE makes drawing produce real pixels, and the qualifiers fix the screen size.
 */
package com.talbevia.live

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Not a test: "starts the app" for a person. Run with  mvn -B test -Prun
 * Starts the API stand-in and the manifest's launcher Activity under Robolectric, follows the
 * program from screen to screen, prints each view tree and writes target/screenshots/<n>-<Activity>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class LaunchApp {
    /**
     * Starts the server, with its host.config property, before the launcher activity reads its
     * settings.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppRunner.server
        }
    }

    @Test
    fun launch() {
        val context = RuntimeEnvironment.getApplication()
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("no launcher activity in AndroidManifest.xml")
        var n = 1
        while (intent != null && n <= 10) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            val next = try {
                AppRunner.nextScreen(activity)
            } catch (e: IllegalStateException) {
                null
            }
            // The shot is taken after the wait, so the screen has had up to ten seconds of looper
            // time to fill itself.
            shot(activity, "$n-${cls.simpleName}")
            intent = next
            n++
        }
    }

    private fun shot(activity: Activity, name: String) {
        val root = activity.window.decorView
        println("Screen $name; view tree:")
        dump(root, "  ")
        // The bitmap is as large as the decor view: at xhdpi, a density of 2, a 411 by 891 dp
        // screen is about 822 by 1782 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshot.dir property overrides the folder, which is otherwise relative to the
        // working directory.
        val dir = File(System.getProperty("screenshot.dir") ?: "target/screenshots").apply { mkdirs() }
        val png = File(dir, "$name.png")
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot ${bitmap.width}x${bitmap.height}: ${png.absolutePath}")
    }

    private fun dump(v: View, indent: String) {
        // getResourceEntryName throws for an id with no resource entry, such as one set in code,
        // and such a view prints as ?.
        val id = if (v.id != View.NO_ID) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "?" } else ""
        val text = (v as? android.widget.TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${v.javaClass.simpleName}${if (id.isNotEmpty()) " #$id" else ""} [${v.width}x${v.height}]$text")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ")
    }
}
