package stubs

import batch.timings.Timing

/** Stand-in for the timetable server: keeps the batches' classes in memory, starting empty. */
object TimetableServer {
    private val timings = mutableListOf<Timing>()
    private var lastId = 0

    fun timings(batchId: Int, day: Int) = timings.filter { it.batchId == batchId && it.day == day }

    fun add(timing: Timing) {
        timings += timing.copy(id = ++lastId)
    }

    fun update(timing: Timing) {
        timings[timings.indexOfFirst { it.id == timing.id }] = timing
    }

    fun delete(id: Int) {
        timings.removeAll { it.id == id }
    }
}
