/*
 * Shows a list of choices in a bottom sheet and routes a tap to the listener. The tapped item is
 * passed along with the argument given to showItems. The sheet's rows and click handler are set as
 * properties before it is shown.
 */
package z5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import co.classplus.app.ui.common.bottomSheet.MyBottomSheetDTO
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetHelper(private val fragmentManager: FragmentManager, private val listener: Listener) {
    /**
     * This holds the most recently shown sheet, which dismiss closes.
     */
    private var sheet: Sheet? = null

    interface Listener {
        fun onBottomSheetItemClick(item: MyBottomSheetDTO, argument: String?)
    }

    class Sheet : BottomSheetDialogFragment() {
        var items = listOf<MyBottomSheetDTO>()
        /**
         * The default is a no-op, so a Sheet shown without a handler ignores taps.
         */
        var onItemClick: (MyBottomSheetDTO) -> Unit = {}

        /**
         * Builds one TextView per item, in list order, stacked vertically, with the icon to the
         * left of the title.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
                LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    for (item in items) addView(TextView(context).apply {
                        text = item.title
                        setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0)
                        // The padding values are in raw pixels, not dp.
                        compoundDrawablePadding = 32
                        setPadding(48, 32, 48, 32)
                        // A tap does not close the sheet; the caller uses dismiss for that.
                        setOnClickListener { onItemClick(item) }
                    })
                }
    }

    fun showItems(items: List<MyBottomSheetDTO>, argument: String?) {
        sheet = Sheet().also {
            it.items = items
            // The argument is captured here and returned with whichever item is tapped.
            it.onItemClick = { item -> listener.onBottomSheetItemClick(item, argument) }
            it.show(fragmentManager, null)
        }
    }

    fun dismiss() {
        // This does nothing if no sheet has been shown.
        sheet?.dismiss()
    }
}
