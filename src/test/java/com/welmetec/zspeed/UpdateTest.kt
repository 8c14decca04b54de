/*
 * Sets the update info in prepare, before the app starts, and checks the update dialog. A newer
 * versionCode offers 立即更新 and 继续使用, then downloads the APK and starts an install intent for the
 * cached file through the app's FileProvider. A forced update hides 继续使用, and a version equal to
 * the app's shows no dialog.
 */
package com.welmetec.zspeed

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class UpdateTest : AppTest() {
    override fun prepare() {
        // A versionCode above the app's, so the dialog offers this update.
        backend.update.versionCode = 20251201
        backend.update.versionName = "2.0"
    }

    @Test
    fun newerVersionDownloadsAndInstalls() {
        settle(800)
        assertTrue(shows("发现新版本 2.0"))
        assertTrue(shows("继续使用"))
        click("立即更新")
        settle(1500)
        assertTrue(shows("校验完成，可安装"))
        click("立即安装")
        // The install is a VIEW intent for an APK on a content URI from the app's FileProvider,
        // with read permission granted so the installer can open it.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals("com.welmetec.zspeed.fileprovider", intent.data!!.authority)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The APK is cached under apk/ with the versionCode in its name, and it must be as large
        // as the backend's file.
        val apk = app.cacheDir.resolve("apk/update-20251201.apk")
        assertEquals(backend.apk.size.toLong(), apk.length())
    }

    @Test
    fun continueClosesTheDialog() {
        settle(800)
        click("继续使用")
        assertFalse(shows("发现新版本"))
    }
}

/** A forced update offers no way around it. */
class ForcedUpdateTest : AppTest() {
    override fun prepare() {
        backend.update.versionCode = 20251201
        backend.update.force = true
    }

    @Test
    fun forcedHidesContinue() {
        settle(800)
        assertTrue(shows("立即更新"))
        assertFalse(shows("继续使用"))
    }
}

/** The same version as the app's: no dialog. */
class NoUpdateTest : AppTest() {
    @Test
    fun sameVersionShowsNoDialog() {
        settle(800)
        assertFalse(shows("发现新版本"))
    }
}
