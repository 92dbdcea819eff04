/*
 * Shows one weekday tab of a batch's class timetable and lets permitted users add, edit or remove
 * classes. Loading, deleting and permission checks go to an injected presenter, which calls back
 * through showTimings, showEmptyState and the loader methods. onAttach reads the arguments written
 * by newInstance and requires the host to implement ActivityLauncher. setupView then injects and
 * attaches the presenter and wires the swipe refresh, the add button and the empty-state button.
 * Row actions come back through a bottom sheet whose argument string carries the row position, and
 * onDestroyView detaches the presenter until setupView attaches it again.
 */
package batch.timings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.classplus.app.R
import co.classplus.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.classplus.app.ui.tutor.createclass.CreateClassActivity
import co.classplus.app.ui.tutor.createclass.UpdateClassActivity
import co.classplus.app.utils.Constants
import co.classplus.app.utils.DpUtils
import co.shield.akmuo.R as AppR
import com.google.android.material.floatingactionbutton.FloatingActionButton
import g9.ConfirmDialog
import javax.inject.Inject
import lc.TimingsAdapter
import mg.ErrorLogger
import q4.AnalyticsLogger
import q4.EventLogger
import s5.BaseFragment
import z5.BottomSheetHelper
import z5.RefreshListener

class BatchTimingsFragment : BaseFragment(), TimingsView, RefreshListener {

    companion object Factory {
        /**
         * Each key written here is read back in onAttach, so a renamed key must change in both
         * places; canCreate is stored under EXTRA_CAN_EDIT and becomes canEdit.
         */
        fun newInstance(tabId: Int, batchId: Int, courseId: Int, batchCode: String, batchName: String, batchOwnerId: Int, canCreate: Boolean, batchOwnerName: String, batchOwnerUid: Int): BatchTimingsFragment {
            val args = Bundle()
            args.putInt("EXTRA_TAB_ID", tabId)
            args.putInt("EXTRA_BATCH_ID", batchId)
            args.putInt("EXTRA_COURSE_ID", courseId)
            args.putString("EXTRA_BATCH_CODE", batchCode)
            args.putString("EXTRA_BATCH_NAME", batchName)
            args.putInt("EXTRA_BATCH_OWNER_ID", batchOwnerId)
            args.putInt("EXTRA_BATCH_OWNER_UID", batchOwnerUid)
            args.putString("EXTRA_BATCH_OWNER_NAME", batchOwnerName)
            args.putBoolean("EXTRA_CAN_EDIT", canCreate)
            val batchTimingsFragment = BatchTimingsFragment()
            batchTimingsFragment.arguments = args
            return batchTimingsFragment
        }
    }

    /**
     * Set by setupPresenter; as a lateinit property, any use before setupView runs throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: Presenter<TimingsView>

    /**
     * Assigned in onAttach; openAddClass starts the create screen through it rather than
     * startActivityForResult, so adding a class never reaches the 9435 reload in onActivityResult.
     */
    var listener: ActivityLauncher? = null
    private var bottomSheet: BottomSheetHelper? = null
    /**
     * The -1 defaults hold only until onAttach; Bundle.getInt returns 0 for a missing key, so an
     * absent id becomes 0, not -1.
     */
    private var tabId = -1
    private var batchId = -1
    private var courseId = -1
    private var batchOwnerId: Int = -1
    private var batchOwnerUid: Int = -1
    private var batchOwnerName: String = ""
    private var batchCode: String = ""
    private var batchName: String = ""
    /**
     * Gates the add button, the empty-state button and row editing; the action handlers also let a
     * user through when presenter.hasPermission(batchOwnerId) is true.
     */
    private var canEdit: Boolean = false

    /**
     * The host activity must implement this or onAttach throws.
     */
    interface ActivityLauncher {
        fun launchActivity(intent: Intent)
    }

    /**
     * The icon is forced to 112dp square, the subtitle shows only for a tutor who can edit, and
     * the FAB is always hidden here, so the empty button is the only add control on an empty list.
     */
    override fun showEmptyState() {
        requireView().findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.courses_empty_imageView).apply {
            layoutParams = LinearLayout.LayoutParams(DpUtils.dp(112f), DpUtils.dp(112f))
            setImageResource(AppR.drawable.ic_calendar_outline)
        }

        requireView().findViewById<TextView>(R.id.courses_empty_title_text).text = getString(AppR.string.no_classes)
        if (presenter.isTutor() && canEdit) {
            requireView().findViewById<TextView>(R.id.courses__empty_subtitle_text).apply {
                text = getString(AppR.string.click_add_to_create_class)
                visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<TextView>(R.id.courses__empty_subtitle_text).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.empty_button).apply {
            text = getString(AppR.string.add_classes)
        }
        requireView().findViewById<FloatingActionButton>(R.id.fab_add_batch_time).hide()
        if (canEdit) {
            requireView().findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.empty_button).visibility = View.GONE
        }
    }

    /**
     * The argument is the position string passed by showBottomSheet; ids 1 and 2 match the items
     * built there. Either action proceeds when canEdit is true or the presenter grants permission
     * for batchOwnerId.
     */
    override fun onBottomSheetItemClick(item: MyBottomSheetDTO, argument: String?) {
        val position = argument?.toInt() ?: -1
        if (!canEdit && !presenter.hasPermission(batchOwnerId)) {
            Toast.makeText(context, AppR.string.no_permission, Toast.LENGTH_LONG).show()
            return
        }
        when (item.id) {
            1 -> {
                AnalyticsLogger.logEvent("Timetable_edit class click", buildAnalyticsParams(), requireContext())
                val intent = Intent(context, UpdateClassActivity::class.java)
                intent.putExtra("PARAM_BATCH_CODE", batchCode)
                intent.putExtra("PARAM_COURSE_ID", courseId)
                intent.putExtra("PARAM_BATCH_ID", batchId)
                intent.putExtra("PARAM_BATCH_OWNER_ID", batchOwnerId)
                intent.putExtra("PARAM_BATCH_OWNER_UID", batchOwnerUid)
                intent.putExtra("PARAM_BATCH_OWNER_NAME", batchOwnerName)
                // The position is a row index into presenter.getTimings(), the same call the
                // adapter's list came from in showTimings.
                intent.putExtra("PARAM_TIMING", presenter.getTimings()[position])
                // request code checked in onActivityResult to reload after an edit
                startActivityForResult(intent, 9435)
            }
            2 -> {
                AnalyticsLogger.logEvent("Timetable_remove class click", buildAnalyticsParams(), requireContext())
                // The sheet is closed before the confirmation dialog opens; the edit branch leaves
                // it to the new screen.
                bottomSheet?.dismiss()
                val timingId = presenter.getTimings()[position].id
                // Only onConfirm acts; cancelling leaves the class in place.
                ConfirmDialog(requireContext(), 1, AppR.drawable.ic_delete_dialog,
                        getString(AppR.string.remove_confirmation),
                        getString(AppR.string.are_you_sure_to_delete_class),
                        getString(AppR.string.yes_remove),

                        object : ConfirmDialog.ConfirmListener {
                    override fun onConfirm(id: Int) {
                        // The class was taken from the list when the dialog opened, so a reload
                        // meanwhile still removes the class that the user was asked about.
                        presenter.deleteTiming(timingId)
                    }

                    override fun onCancel(id: Int) {

                    }
                }).show()
            }
        }
    }

    /**
     * Reloads the same way as a swipe refresh.
     */
    override fun onRefreshRequested() {
        loadTimings()
    }

    /**
     * A new adapter is built on every call instead of updating the old one; rows are editable only
     * for a tutor with canEdit, and the fragment receives the adapter's callbacks.
     */
    override fun showTimings() {
        requireView().findViewById<View>(R.id.empty_view).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.empty_button).visibility = View.GONE
        if (canEdit) {
            requireView().findViewById<FloatingActionButton>(R.id.fab_add_batch_time).show()
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.fab_add_batch_time).hide()
        }

        val adapter = TimingsAdapter(requireContext(), presenter.getTimings(), 1, if (presenter.isTutor()) canEdit else false)
        adapter.setListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }
    /**
     * A batch screen logs batch keys, otherwise only the course: batchId 42 with code "AB12" gives
     * BatchId=42 and BatchCode="AB12", while batchId -1 with courseId 7 gives CourseId=7. Tutors
     * also get tutorId from presenter.getUser().
     */
    fun buildAnalyticsParams(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
       if (batchId != -1) {
          map["BatchId"] = batchId
           map["BatchCode"] = batchCode
        } else {
            map["CourseId"] = courseId
        }
        if (presenter.isTutor())
            map["tutorId"] = presenter.getUser().id
        return map
    }
    /**
     * This and hideLoading use BaseFragment's loader; showLoader and hideLoader are overridden
     * below to drive the swipe-refresh spinner instead, which is why super is called explicitly.
     */
    override fun showLoaderOverlay() {
        super.showLoader()
    }

    override fun showLoader() {
        // Skips the write when the spinner is already running, such as after a user's swipe
        // gesture.
        if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
        }
    }

    override fun hideLoader() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
    }

    /**
     * The data is marked loaded as soon as the request is made, not on success, so setupView will
     * not start an automatic load again even after a failed request.
     */
    override fun loadTimings() {
        presenter.loadTimings(tabId, batchId)
        setDataLoaded(true)
    }

    override fun hideLoading() {
        super.hideLoader()
    }

    /**
     * The position goes into the sheet as a string and returns as the argument of
     * onBottomSheetItemClick; before setupView creates bottomSheet, the safe call shows nothing.
     */
    override fun showBottomSheet(position: Int) {
        val bottomSheetItems = ArrayList<MyBottomSheetDTO>()
        bottomSheetItems.add(MyBottomSheetDTO(getString(AppR.string.edit_class), AppR.drawable.ic_edit_pencil_grey, 1))
        bottomSheetItems.add(MyBottomSheetDTO(getString(AppR.string.remove_class), AppR.drawable.ic_chat_delete_new, 2))
        bottomSheet?.showItems(bottomSheetItems, position.toString())
    }

    /**
     * Uses the same permission rule as the row actions, then refuses to open the create screen
     * when courseId is -1 or equals Constants.YesNo.NO.value, showing a message instead.
     */
    private fun openAddClass() {
        if (!canEdit && !presenter.hasPermission(batchOwnerId)) {
            showToast(AppR.string.no_permission)
            return
        }
        if (courseId == -1 || courseId == Constants.YesNo.NO.value) {
            showMessage(getString(AppR.string.please_add_course_subject))
        } else {
            val intent = Intent(requireContext(), CreateClassActivity::class.java)
            intent.putExtra("PARAM_BATCH_CODE", batchCode)
            intent.putExtra("PARAM_BATCH_NAME", batchName)
            intent.putExtra("PARAM_COURSE_ID", courseId)
            intent.putExtra("PARAM_BATCH_ID", batchId)
            intent.putExtra("PARAM_BATCH_OWNER_ID", batchOwnerId)
            intent.putExtra("PARAM_BATCH_OWNER_NAME", batchOwnerName)
            intent.putExtra("PARAM_BATCH_OWNER_UID", batchOwnerUid)

            // the tab id is the weekday index, starting with Sunday
            when (tabId) {
                0 -> {
                    intent.putExtra("PARAM_DAY_SELECTED", Constants.Weekday.SUNDAY.dayNumber)
                    intent.putExtra("PARAM_DAY_SELECTED_STR", getString(AppR.string.sunday))
                }
                1 -> {
                    intent.putExtra("PARAM_DAY_SELECTED", Constants.Weekday.MONDAY.dayNumber)
                    intent.putExtra("PARAM_DAY_SELECTED_STR", getString(AppR.string.monday))
                }
                2 -> {
                    intent.putExtra("PARAM_DAY_SELECTED", Constants.Weekday.TUESDAY.dayNumber)
                    intent.putExtra("PARAM_DAY_SELECTED_STR", getString(AppR.string.tuesday))
                }
                3 -> {
                    intent.putExtra("PARAM_DAY_SELECTED", Constants.Weekday.WEDNESDAY.dayNumber)
                    intent.putExtra("PARAM_DAY_SELECTED_STR", getString(AppR.string.wednesday))
                }
                4 -> {
                    intent.putExtra("PARAM_DAY_SELECTED", Constants.Weekday.THURSDAY.dayNumber)
                    intent.putExtra("PARAM_DAY_SELECTED_STR", getString(AppR.string.thursday))
                }
                5 -> {
                    intent.putExtra("PARAM_DAY_SELECTED", Constants.Weekday.FRIDAY.dayNumber)
                    intent.putExtra("PARAM_DAY_SELECTED_STR", getString(AppR.string.friday))
                }
                6 -> {
                    intent.putExtra("PARAM_DAY_SELECTED", Constants.Weekday.SATURDAY.dayNumber)
                    intent.putExtra("PARAM_DAY_SELECTED_STR", getString(AppR.string.saturday))
                }
                else -> {
                    intent.putExtra("PARAM_DAY_SELECTED", Constants.Weekday.MONDAY.dayNumber)
                    intent.putExtra("PARAM_DAY_SELECTED_STR", getString(AppR.string.monday))
                }
            }
            // With no listener nothing is launched and no message is shown.
            listener?.launchActivity(intent)
        }
    }

    /**
     * Any exception while building or sending the event is logged and swallowed, so the FAB click
     * still reaches openAddClass. Keys are snake_case and the tutor id comes from getTutor(),
     * unlike buildAnalyticsParams.
     */
    private fun trackEvent(eventName: String) {
        try {
            val properties = HashMap<String, Any>()
            if (presenter.isTutor())
                properties["tutor_id"] = presenter.getTutor().id

            if (batchId != -1)
                properties["batch_id"] = batchId

            properties["batch_name"] = batchName
            properties["screen_name"] = "batch_classes_screen"
            EventLogger.logEvent(eventName, properties, requireContext())
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
    }

    private fun setupPresenter() {
        // Injection must come before attachView and before any presenter call; the !! throws if
        // the fragment component is null.
        getFragmentComponent()!!.inject(this)
        presenter.attachView(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only the edit screen uses this request code; a result other than RESULT_OK leaves
            // the list unchanged.
            9435 -> {
                if (resultCode == Activity.RESULT_OK) {
                    loadTimings()
                }
            }
        }
    }

    /**
     * Fails fast with a RuntimeException when the host cannot launch activities. Strings missing
     * from the arguments become empty and canEdit becomes false.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ActivityLauncher) {
            listener = context
        } else {
            throw RuntimeException("$context must implement ActivityLauncher")
        }

        arguments?.let {
            tabId = it.getInt("EXTRA_TAB_ID")
            batchId = it.getInt("EXTRA_BATCH_ID")
            courseId = it.getInt("EXTRA_COURSE_ID")
            batchOwnerId = it.getInt("EXTRA_BATCH_OWNER_ID")
            batchOwnerUid = it.getInt("EXTRA_BATCH_OWNER_UID")
            batchOwnerName = it.getString("EXTRA_BATCH_OWNER_NAME", "")
            batchCode = it.getString("EXTRA_BATCH_CODE", "")
            batchName = it.getString("EXTRA_BATCH_NAME", "")
            canEdit = it.getBoolean("EXTRA_CAN_EDIT",false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout must contain every view id this fragment looks up with requireView().
        return inflater.inflate(AppR.layout.fragment_batch_timings, container, false)
    }

    /**
     * The view is detached with the fragment's view, so no presenter callback that uses
     * requireView() arrives while no view exists; setupView attaches it again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun setupView(view: View) {
        // Runs first because loadTimings below and the click handlers call the presenter.
        setupPresenter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        bottomSheet = BottomSheetHelper(childFragmentManager, this)

        // Only a tab that is visible and not yet loaded fetches now; other tabs wait until their
        // data is requested.
        if (isVisibleToUser && !isDataLoaded()) {
            loadTimings()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            loadTimings()
        }
        requireView().findViewById<FloatingActionButton>(R.id.fab_add_batch_time).setOnClickListener {
            trackEvent("batch_timetable_add_class_click")
            openAddClass()
        }
        requireView().findViewById<TextView>(R.id.empty_button).setOnClickListener {
            AnalyticsLogger.logEvent("Timetable_add new class click", buildAnalyticsParams(), requireContext())
            openAddClass()
        }
        // Hides both add controls at once for users who cannot edit; showTimings and
        // showEmptyState apply the same rule again whenever the list changes state.
        if (!canEdit) {
            requireView().findViewById<TextView>(R.id.empty_button).visibility = View.GONE
            requireView().findViewById<FloatingActionButton>(R.id.fab_add_batch_time).hide()
        }
    }
}
