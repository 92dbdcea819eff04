/*
 * Maps yes and no to 1 and 0, and each weekday to the day number that timetable tabs and classes
 * use.
 */
package co.classplus.app.utils

object Constants {
    enum class YesNo(val value: Int) { YES(1), NO(0) }

    /** dayNumber is the timetable's weekday and the tab id, starting with Sunday. */
    enum class Weekday(val dayNumber: Int) { SUNDAY(0), MONDAY(1), TUESDAY(2), WEDNESDAY(3), THURSDAY(4), FRIDAY(5), SATURDAY(6) }
}
