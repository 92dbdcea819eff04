/*
 * Declares what a timetable tab's view can ask of its presenter: loading and deleting classes, and
 * the signed-in user's role and ids.
 */
package batch.timings

interface Presenter<V> {
    fun attachView(view: V)
    fun detachView()
    fun loadTimings(tabId: Int, batchId: Int)
    fun getTimings(): List<Timing>
    fun deleteTiming(id: Int)
    fun isTutor(): Boolean
    fun hasPermission(ownerId: Int): Boolean
    fun getUser(): User
    fun getTutor(): User
}
