/*
 * Runs BatchTimingsActivity end to end under Robolectric against TimetableServer. Each test opens
 * a Tuesday tab, idles the main looper so posted work runs, and checks rows, visibility, sheets,
 * dialogs, toasts and started screens. Every test uses its own batch ids because TimetableServer
 * is one shared object, so classes from other tests never land in its tab.
 */
package batch.timings

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.classplus.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.TimetableServer
import z5.RefreshListener

@RunWith(RobolectricTestRunner::class)
class BatchTimingsActivityTest {
    /**
     * This is Tuesday's dayNumber, so it is both the tab id and the day of added classes.
     */
    private val tuesday = 2

    private fun start(batchId: Int, canEdit: Boolean = true, tutor: Boolean = true, courseId: Int = 5, ownerId: Int = 7): BatchTimingsActivity {
        val app = RuntimeEnvironment.getApplication()
        // Writes the file FragmentModule reads, where mode 0 is MODE_PRIVATE. tutor_id 7 equals
        // the default ownerId, so permission holds unless tutor is false or ownerId changes; with
        // ownerId 8 it fails, since 7 != 8.
        app.getSharedPreferences("user", 0).edit().putBoolean("is_tutor", tutor).putInt("tutor_id", 7).commit()
        val intent = Intent(app, BatchTimingsActivity::class.java).putExtra("EXTRA_TAB_ID", tuesday).putExtra("EXTRA_BATCH_ID", batchId)
                .putExtra("EXTRA_COURSE_ID", courseId).putExtra("EXTRA_CAN_EDIT", canEdit).putExtra("EXTRA_BATCH_OWNER_ID", ownerId)
        return Robolectric.buildActivity(BatchTimingsActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun addClass(batchId: Int, day: Int = tuesday, start: String = "09:00") = TimetableServer.add(Timing(0, batchId, day, start, "10:00"))

    private fun BatchTimingsActivity.rows() = findViewById<RecyclerView>(R.id.recyclerView).let { list ->
        (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    private fun BatchTimingsActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun BatchTimingsActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * Clicks the first row and returns the sheet's TextViews. single() requires the open sheet to
     * be the tab's only child fragment.
     */
    private fun BatchTimingsActivity.sheetItems(): List<TextView> {
        findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        idle()
        val sheet = supportFragmentManager.findFragmentById(android.R.id.content)!!.childFragmentManager.fragments.single()
        val items = sheet.requireView() as ViewGroup
        return (0 until items.childCount).map { items.getChildAt(it) as TextView }
    }

    /**
     * Completes the screen the tab started for a result. It types the times, saves, and returns
     * the screen's result code, so onActivityResult sees request code 1 and refreshes.
     */
    @Suppress("UNCHECKED_CAST")
    private fun BatchTimingsActivity.saveStartedScreen(startTime: String): Activity {
        val started = shadowOf(this).nextStartedActivityForResult.intent
        val screen = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
        screen.findViewById<EditText>(R.id.start_time).setText(startTime)
        screen.findViewById<EditText>(R.id.end_time).setText("10:00")
        screen.findViewById<View>(R.id.save).performClick()
        shadowOf(this).receiveResult(started, shadowOf(screen).resultCode, null)
        idle()
        return screen
    }

    @Test
    fun opensTheTabWithTheWeekdaysClasses() {
        // Only batch 101's Tuesday class may show; the day-3 class and batch 102's class are
        // filtered out.
        addClass(101)
        addClass(101, day = tuesday + 1)
        addClass(102)
        val activity = start(101)
        assertEquals(listOf("09:00 - 10:00"), activity.rows())
        assertEquals(false, activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
        assertEquals(true, activity.shown(R.id.fab_add_batch_time))
        val tab = activity.supportFragmentManager.findFragmentById(android.R.id.content) as BatchTimingsFragment
        // The test fails if this load throws once the fragment's view is gone; TimingsPresenter
        // skips every view?. call while its view is null.
        activity.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        tab.presenter.loadTimings(tuesday, 101)
    }

    @Test
    fun emptyDayShowsTheHintOnlyToATutorWhoCanEditAndTheButtonWithTheEditFlag() {
        val tutor = start(201)
        // On an empty day, a tutor who can edit sees the empty view, subtitle and button, but no
        // add button.
        assertEquals(listOf(true, true, true, false), listOf(R.id.empty_view, R.id.courses__empty_subtitle_text, R.id.empty_button, R.id.fab_add_batch_time).map { tutor.shown(it) })
        assertEquals("No classes", tutor.findViewById<TextView>(R.id.courses_empty_title_text).text)
        val student = start(201, tutor = false)
        // A student loses only the subtitle, and without the edit flag the button hides.
        assertEquals(listOf(false, true), listOf(R.id.courses__empty_subtitle_text, R.id.empty_button).map { student.shown(it) })
        assertEquals(false, start(201, canEdit = false).shown(R.id.empty_button))
    }

    @Test
    fun pullToRefreshReloads() {
        val activity = start(301)
        addClass(301)
        // The refresh listener is private, so reflection calls it directly. The class added after
        // start appears only after that reload.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(activity.findViewById(R.id.swipe_refresh_layout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle()
        assertEquals(listOf("09:00 - 10:00"), activity.rows())
    }

    @Test
    fun addSavesAClassOnTheTabsWeekdayAndTheHostRefreshesTheTab() {
        val activity = start(401)
        activity.click(R.id.fab_add_batch_time)
        assertEquals("Tuesday", activity.saveStartedScreen("08:00").findViewById<TextView>(R.id.day).text)
        assertEquals(listOf("08:00 - 10:00"), activity.rows())
    }

    @Test
    fun addNeedsTheEditFlagOrTheOwnersPermissionThenACourse() {
        // Without the edit flag, ownerId 8 fails the permission check, which brings a toast and
        // starts no screen.
        val stranger = start(402, canEdit = false, ownerId = 8)
        stranger.click(R.id.empty_button)
        assertEquals("You have no permission", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(stranger).nextStartedActivity)
        // The owner passes the permission check, but course id 0 stops the add with a snackbar.
        val owner = start(402, canEdit = false, courseId = 0)
        owner.click(R.id.empty_button)
        assertEquals("Please add a course subject first", owner.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text)
        assertNull(shadowOf(owner).nextStartedActivity)
    }

    @Test
    fun onlyATutorWhoCanEditGetsTheRowOptions() {
        addClass(501)
        assertEquals(listOf("Edit class", "Remove class"), start(501).sheetItems().map { it.text.toString() })
        val student = start(501, tutor = false)
        student.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        idle()
        // A student's click opens no sheet, so the tab has no child fragments.
        assertEquals(0, student.supportFragmentManager.findFragmentById(android.R.id.content)!!.childFragmentManager.fragments.size)
    }

    @Test
    fun editSavesTheRowsClassAndTheTabReloads() {
        addClass(601)
        val activity = start(601)
        activity.sheetItems()[0].performClick()
        activity.saveStartedScreen("08:30")
        assertEquals(listOf("08:30 - 10:00"), activity.rows())
    }

    @Test
    fun removeAsksThenDeletesTheClass() {
        addClass(701)
        addClass(701, start = "11:00")
        val activity = start(701)
        // Remove is the second item. Confirming it deletes the 09:00 class, and the rows show the
        // times as saved.
        activity.sheetItems()[1].performClick()
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("11:00 - 10:00"), activity.rows())
        // The 11:00 class is deleted server-side and the tab refreshed while the dialog is open,
        // so row 0 becomes 12:00. Confirming must still target the class picked when the dialog
        // opened, so 12:00 stays.
        addClass(701, start = "12:00")
        activity.sheetItems()[1].performClick()
        idle()
        TimetableServer.delete(TimetableServer.timings(701, tuesday).first().id)
        (activity.supportFragmentManager.findFragmentById(android.R.id.content) as RefreshListener).onRefreshRequested()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("12:00"), TimetableServer.timings(701, tuesday).map { it.startTime })
    }
}
