/*
 * Loads and deletes a batch's classes through TimetableServer and passes the outcome to the
 * attached view. It reads the role and ids from SharedPreferences. Callers attach a view first;
 * while none is attached, each view?. call is skipped and only the data work runs.
 */
package batch.timings

import android.content.SharedPreferences
import stubs.TimetableServer

/** Reads the signed-in user from the preferences that a login leaves; the tab id is the weekday's dayNumber. */
class TimingsPresenter(private val prefs: SharedPreferences) : Presenter<TimingsView> {
    private var view: TimingsView? = null
    private var timings = listOf<Timing>()

    override fun attachView(view: TimingsView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    /**
     * This runs synchronously, so the loader is shown and hidden within this call. The tab id is
     * passed to TimetableServer.timings as the day, so tab 2 gives Tuesday's classes.
     */
    override fun loadTimings(tabId: Int, batchId: Int) {
        view?.showLoader()
        timings = TimetableServer.timings(batchId, tabId)
        view?.hideLoader()
        if (timings.isEmpty()) view?.showEmptyState() else view?.showTimings()
    }

    override fun getTimings() = timings

    /**
     * After deleting, it leaves reloading to the view's loadTimings rather than refreshing its own
     * list.
     */
    override fun deleteTiming(id: Int) {
        view?.showLoaderOverlay()
        TimetableServer.delete(id)
        view?.hideLoading()
        view?.loadTimings()
    }

    override fun isTutor() = prefs.getBoolean("is_tutor", false)

    /**
     * This needs is_tutor and a matching tutor_id. With tutor_id 7 and ownerId 8 it gives false,
     * and a user with no stored tutor_id gets -1.
     */
    override fun hasPermission(ownerId: Int) = isTutor() && getTutor().id == ownerId

    override fun getUser() = User(prefs.getInt("user_id", -1))

    override fun getTutor() = User(prefs.getInt("tutor_id", -1))
}
