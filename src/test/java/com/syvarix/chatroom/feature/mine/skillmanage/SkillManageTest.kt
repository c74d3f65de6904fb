/*
 * Robolectric tests that drive the skill management screen against one StubServer started for the
 * whole class, and read the skill sub-type records back from its store. openRows opens the screen,
 * waits for the single group row, expands it and waits for three rows, so rows 1 and 2 are the two
 * sub-types. Because the server outlives each test, the last test puts the sub-type it edits back
 * in a finally block.
 */
package com.syvarix.chatroom.feature.mine.skillmanage

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.britetix.androidlib.widget.MySwitchButton
import com.syvarix.chatroom.R
import com.syvarix.chatroom.feature.mine.skill.ApplySkillTest.Companion.logIn
import com.syvarix.chatroom.feature.mine.skill.ApplySkillTest.Companion.open
import com.syvarix.chatroom.feature.mine.skill.ApplySkillTest.Companion.until
import com.syvarix.chatroom.feature.mine.skillmanage.view.SkillManageActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import server.StubServer

/** Managing my skills (user 1: 王者荣耀 with 娱乐陪玩 20 and 上分陪练 30, both on). */
@RunWith(RobolectricTestRunner::class)
class SkillManageTest {

    /**
     * The server lives for the whole class, so store changes made by one test are still there for
     * the tests that run after it.
     */
    companion object {
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start()
            // Publishes the server's address under chatroom.server before any screen is opened;
            // stopServer clears it again.
            System.setProperty("chatroom.server", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            System.clearProperty("chatroom.server")
        }
    }

    /**
     * Finds a sub-type record in the server's store by its id field; the tests read and write its
     * properties directly.
     */
    private fun subType(id: Long) = server.store.find("skillSubTypes", "id", id)

    /** Opens the screen and expands the skill; its rows are the group, then the sub-types. */
    private fun openRows(): Pair<ActivityController<FragmentActivity>, RecyclerView> {
        val controller = open { SkillManageActivity.startActivity(it) }
        val list = controller.get().findViewById<RecyclerView>(R.id.recycleView)
        // Waits for the collapsed list, which holds only the group row, before clicking its expand
        // view.
        until { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.expand_view).performClick()
        // The group row plus its two sub-type rows.
        until { list.childCount == 3 }
        return Pair(controller, list)
    }

    @Test
    fun subTypeSwitchedOffIsKeptOnReload() {
        logIn(server, 1)
        val (controller, list) = openRows()
        // Finds the switch again on each call, so every check reads whatever view holds row 1 at
        // that moment rather than one captured before the click.
        val switch = { list.getChildAt(1).findViewById<MySwitchButton>(R.id.btn_switch) }
        assertTrue(switch().isChecked)
        switch().performClick()
        until { !switch().isChecked }
        // In the store, 2 marks a switched-off sub-type; the last test writes 1 back when it
        // restores one to on.
        assertEquals(2, subType(1)["skillTypeSwitch"].asInt)

        // Tears the first screen down, so the following openRows builds a new one and loads from
        // the server again.
        controller.pause().stop().destroy()
        assertFalse(openRows().second.getChildAt(1).findViewById<MySwitchButton>(R.id.btn_switch).isChecked)
    }

    @Test
    fun priceChangeIsKept() {
        logIn(server, 1)
        val (controller, list) = openRows()
        // Row 2 is the second sub-type row, and the test expects its store record to be sub-type
        // 2.
        list.getChildAt(2).findViewById<EditText>(R.id.et_input).setText("50")
        controller.pause().stop().destroy() // leaving the screen saves all
        // The price reaches the store only after the screen is destroyed, so the test waits for it
        // instead of checking at once.
        until { subType(2)["skillTypePrice"].asInt == 50 }
        assertEquals("50", openRows().second.getChildAt(2).findViewById<EditText>(R.id.et_input).text.toString())
    }

    /** User 4 with 王者荣耀 unpriced: the other skill switched off and on turns the master on; it then turns all off. */
    @Test
    fun allSkillsSwitchOffWhileOneHasNoPrice() {
        logIn(server, 4)
        // Sub-type 3 is made unpriced and off before the screen opens. The finally block puts back
        // price 15 and switch 1, so later tests in the class see the original data.
        subType(3).addProperty("skillTypePrice", 0)
        subType(3).addProperty("skillTypeSwitch", 2)
        try {
            val activity = open { SkillManageActivity.startActivity(it) }.get()
            val list = activity.findViewById<RecyclerView>(R.id.recycleView)
            val master = activity.findViewById<MySwitchButton>(R.id.switch_title_bar_right)
            // There are two rows here, and row 1 holds the switch of the other skill.
            until { list.childCount == 2 }
            val group = { list.getChildAt(1).findViewById<MySwitchButton>(R.id.btn_switch) }
            group().performClick()
            // The switch goes off, then back on, and the second click is what turns the title
            // bar's master switch on.
            until { !group().isChecked }
            group().performClick()
            until { master.isChecked }
            master.performClick()
            // Turning the master switch off asks for confirmation in a dialog. After confirming,
            // the test waits until the store holds 2 for both sub-types 5 and 6.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
            until { subType(5)["skillTypeSwitch"].asInt == 2 && subType(6)["skillTypeSwitch"].asInt == 2 }
        } finally {
            subType(3).addProperty("skillTypePrice", 15)
            subType(3).addProperty("skillTypeSwitch", 1)
        }
    }
}
