/*
 * Converts dp to whole pixels with the system density, truncating; for example, 10dp at density
 * 2.75 gives 27.
 */
package co.classplus.app.utils

import android.content.res.Resources

object DpUtils {
    fun dp(dp: Float) = (dp * Resources.getSystem().displayMetrics.density).toInt()
}
