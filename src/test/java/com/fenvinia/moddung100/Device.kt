package com.fenvinia.moddung100

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The host's part of running the app under Robolectric: it launches the app as the launcher does,
 * lets time pass, starts the activities that the app asks for, keeps their back stack, performs
 * taps and answers permission requests. It adds nothing of the app's own.
 */
class Device(private val grantPermissions: Boolean = true) {
    val app: Application = RuntimeEnvironment.getApplication()
    val downloads = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS)
    val outsideIntents = mutableListOf<Intent>()
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private var answered: ShadowActivity.PermissionsRequest? = null

    val top: Activity get() = stack.last().get()

    init {
        downloads.mkdirs()
    }

    /** Starts the app through its launch intent. */
    fun launch() = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    fun start(intent: Intent): Activity {
        val name = intent.component!!.className
        val at = stack.indexOfFirst { it.get().javaClass.name == name }
        if (at >= 0 && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            while (stack.size > at + 1) stack.removeAt(stack.size - 1).pause().stop().destroy()
            stack.last().restart().resume()
        } else {
            stack.lastOrNull()?.pause()?.stop()
            stack += Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent).setup()
        }
        return top
    }

    /** Runs what the app posted and hands on what it asked for, waiting up to [waitMs] of real time for a new screen. */
    fun settle(waitMs: Long = 0): Activity {
        val deadline = System.currentTimeMillis() + waitMs
        val before = stack.lastOrNull()?.get()
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(app).nextStartedActivity
            if (intent != null) {
                // The system's permission dialog is the host's part: answerPermissionRequest.
                if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) continue
                if (intent.component?.packageName == app.packageName) start(intent) else outsideIntents += intent
                continue
            }
            val wasTop = stack.lastOrNull()
            stack.filter { it.get().isFinishing }.forEach { stack.remove(it); it.pause().stop().destroy() }
            if (stack.isNotEmpty() && stack.last() !== wasTop) stack.last().restart().resume()
            if (answerPermissionRequest()) continue
            if (stack.lastOrNull()?.get() !== before || System.currentTimeMillis() >= deadline) return top
            Thread.sleep(20)
        }
    }

    /** Taps the view with that id name on the top screen, or its Up arrow for "up". */
    fun tap(name: String): Activity {
        if (name == "up") {
            // When the app takes the tap, it asks the system to navigate up to its parent screen,
            // which the system brings back to the top, ending the screens above it.
            if (shadowOf(top).clickMenuItem(android.R.id.home)) {
                start((top as AppCompatActivity).supportParentActivityIntent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }
        } else {
            top.findViewById<View>(app.resources.getIdentifier(name, "id", app.packageName)).performClick()
        }
        return settle()
    }

    private fun answerPermissionRequest(): Boolean {
        val request = stack.lastOrNull()?.let { shadowOf(it.get()).lastRequestedPermission }
        if (request == null || request === answered) return false
        answered = request
        val result = if (grantPermissions) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        if (grantPermissions) shadowOf(app).grantPermissions(*request.requestedPermissions)
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        return true
    }

    private var toastsSeen = 0
    private var notificationsSeen = 0
    private var intentsSeen = 0

    /** What a person would see now. */
    fun describe(): String = buildString {
        val screen = top
        appendLine("screen: ${screen.javaClass.simpleName}, title: ${(screen as? AppCompatActivity)?.supportActionBar?.title ?: screen.title}")
        appendLine("  buttons: ${buttons(screen.window.decorView).joinToString { "[${it.text}]" }}")
        if (ShadowToast.shownToastCount() > toastsSeen) {
            appendLine("  toast (${ShadowToast.shownToastCount() - toastsSeen}x): ${ShadowToast.getTextOfLatestToast()}")
            toastsSeen = ShadowToast.shownToastCount()
        }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        notifications.drop(notificationsSeen).forEach {
            appendLine("  notification: ${it.extras.getCharSequence("android.title")} / ${it.extras.getCharSequence("android.text")}")
        }
        notificationsSeen = notifications.size
        outsideIntents.drop(intentsSeen).forEach { appendLine("  outside intent: ${it.action} ${it.data}") }
        intentsSeen = outsideIntents.size
        appendLine("  Download folder: ${downloads.list()?.sorted()}")
    }

    private fun buttons(view: View): List<Button> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is Button -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
