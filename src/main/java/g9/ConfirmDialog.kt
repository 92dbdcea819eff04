/*
 * Shows a two-button alert that reports back with the id it was built with. A caller can then tell
 * which item a confirmation or cancel is about.
 */
package g9

import android.app.AlertDialog
import android.content.Context

class ConfirmDialog(private val context: Context, private val id: Int, private val icon: Int, private val title: String,
                    private val message: String, private val positiveText: String, private val listener: ConfirmListener) {

    interface ConfirmListener {
        fun onConfirm(id: Int)
        fun onCancel(id: Int)
    }

    /**
     * Both buttons pass the constructor's id, not any current state. Closing the dialog by back or
     * an outside touch calls neither listener method.
     */
    fun show() {
        AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText) { _, _ -> listener.onConfirm(id) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> listener.onCancel(id) }
                .show()
    }
}
