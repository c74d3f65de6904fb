/*
 * Walks through applying for a skill under Robolectric. A user is logged in, ApplySkillActivity is
 * started as a screen would start it, and a skill is picked from the grid. The form that follows
 * is then filled and submitted. The companion's public helpers do the setup: logIn resets
 * ClickUtils' last tap and saves a user with a token, open builds whatever activity a starter
 * requests, and until advances the main looper in 20 ms steps. One test checks the application
 * stored on the server; the other checks the reason shown for a skill that was rejected.
 */
package com.syvarix.chatroom.feature.mine.skill

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.britetix.androidlib.net.utils.parse.GsonUtil
import com.britetix.androidlib.util.ClickUtils
import com.britetix.androidlib.upload.oss.OssUploadManager
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.login.model.bean.UserInfo
import com.syvarix.chatroom.feature.mine.skill.view.ApplySkillActivity
import com.syvarix.chatroom.feature.mine.skill.view.ApplySkillSuccessFragment
import com.syvarix.chatroom.feature.mine.skill.view.PostNewSkillFragment
import com.syvarix.chatroom.utils.RecordUtils
import com.syvarix.chatroom.widget.CustomEditTextView
import com.syvarix.chatroom.widget.SingleLineEditView
import io.agora.rtc.RtcEngine
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers
import server.StubServer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** Applying for a skill through the apply screens against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ApplySkillTest {

    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start()
            System.setProperty("chatroom.server", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("chatroom.server")
        }

        /** Stores the user as login does (with a token the server knows). */
        fun logIn(server: StubServer, userId: Long) {
            // As in a new process: ClickUtils' last tap would outlive Robolectric's clock reset between tests.
            ClickUtils::class.java.getDeclaredField("sLastViewId").apply { isAccessible = true }.setInt(null, 0)
            val user = server.store.user(userId)
            server.store.issueToken(user)
            GsonUtil.convertJson2Bean(user.toString(), UserInfo::class.java).save()
        }

        /** Starts the activity that starter asks for from a screen (as the My page does), as the system would. */
        fun open(starter: (Context) -> Unit): ActivityController<FragmentActivity> {
            // A bare FragmentActivity acts as the calling screen, and its shadow records the
            // intent the starter issues.
            val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            starter(page)
            val intent = shadowOf(page).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<FragmentActivity>
            return Robolectric.buildActivity(cls, intent).setup()
        }

        /** Runs main-looper work (frames included) until done() holds. */
        fun until(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10000
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                // idleFor moves the looper clock forward 20 ms each round, so delayed work such as
                // frames and timers also runs, unlike plain idle.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(5)
            }
        }
    }

    /** The form turns the RTC engine's microphone off; as the process ends, the next test's app gets a new engine. */
    @After
    fun endProcess() = RtcEngine.destroy()

    private fun pickSkill(activity: FragmentActivity, position: Int) {
        val grid = activity.findViewById<GridView>(R.id.gv_entertainments)
        // The grid's adapter is set asynchronously, so the click waits for it.
        until { grid.adapter != null }
        // performItemClick fires the item listener for that position directly.
        grid.performItemClick(grid, position, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun applicationReachesServerAsPendingAndSuccessShows() {
        logIn(server, 3)
        val activity = open { ApplySkillActivity.startActivity(it) }.get()
        pickSkill(activity, 1) // 陪聊
        val form = activity.supportFragmentManager.findFragmentById(R.id.container) as PostNewSkillFragment
        // iv_record exists only once the form fragment has built its view.
        until { activity.findViewById<View>(R.id.iv_record) != null }

        // Cover from the gallery, uploaded with the keys the form asked the server for as it opened.
        until { server.store.stsKey(ReflectionHelpers.getField<String>(OssUploadManager.getOssInstance(), "mSecurityToken")) != null }
        val png = ByteArrayOutputStream()
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        val uri = Uri.parse("content://media/external/images/media/9")
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(png.toByteArray()))
        activity.findViewById<View>(R.id.iv_skill_take_photo).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent,
                Activity.RESULT_OK, Intent().setData(uri))
        // The form's mParam gains skillCoverImg once the cover upload returns.
        until { form.mParam["skillCoverImg"] != null }

        // A 6 s voice intro, held down on the record button.
        val record = activity.findViewById<View>(R.id.iv_record)
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Advances 6.5 s of looper time while the button is held, and the server later records a
        // voiceDuration of 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500))
        // The shadow recorder writes nothing: put some audio where it records.
        val path = RecordUtils::class.java.getDeclaredField("mRecordPath").apply { isAccessible = true }
        // Reads RecordUtils' private mRecordPath and writes 64 bytes there before the button is
        // released, so the upload has a file to send.
        File(path.get(RecordUtils.getInstance()) as String).writeBytes(ByteArray(64))
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // Releasing the button ends the recording, and voice appears in mParam once its upload
        // finishes.
        until { form.mParam["voice"] != null }

        activity.findViewById<SingleLineEditView>(R.id.input_skill_explanation).setText("陪你聊到天亮")
        activity.findViewById<CustomEditTextView>(R.id.input_order_explanation).setText("每晚十点后接单")
        activity.findViewById<View>(R.id.tv_login).performClick()

        until { activity.supportFragmentManager.findFragmentById(R.id.container) is ApplySkillSuccessFragment }
        // Finds the application by member 3 and skill 4, which grid position 1 is expected to map
        // to. first throws if there is no such entry.
        val application = server.store.list("skillApplications").map { it.asJsonObject }
                .first { it["memberId"].asLong == 3L && it["skillId"].asLong == 4L }
        // A newly submitted application is expected to have status 1.
        assertEquals(1, application["status"].asInt)
        assertEquals("陪你聊到天亮", application["skillTitle"].asString)
        assertEquals("每晚十点后接单", application["receiptExplain"].asString)
        assertEquals(6, application["voiceDuration"].asInt)
        // The application's headImg must equal the one in user 3's server record.
        assertEquals(server.store.user(3)["headImg"].asString, application["headImg"].asString)
        assertTrue(application["skillCoverImg"].asString.contains("/chatroom-picture/"))
        assertTrue(application["voice"].asString.contains("/chatroom-voice/"))
    }

    @Test
    fun rejectedApplicationShowsItsReason() {
        logIn(server, 3)
        val activity = open { ApplySkillActivity.startActivity(it) }.get()
        pickSkill(activity, 0) // 唱歌, rejected in the data file
        // For the skill at position 0, the rejection reason from the server data must show as soon
        // as that skill is picked.
        assertEquals("未通过原因：语音介绍太短，请重新录制不少于5秒的语音",
                activity.findViewById<TextView>(R.id.tv_failed_tip).text.toString())
    }
}
