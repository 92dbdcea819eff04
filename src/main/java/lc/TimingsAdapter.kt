/*
 * Adapts a list of Timings to a RecyclerView, with one TextView row per class. When the adapter is
 * editable, a row click reports the row's position to the listener set through setListener. The
 * list is the one passed in, so changing the data means building a new adapter or changing that
 * list.
 */
package lc

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import batch.timings.Timing
import co.shield.akmuo.R

/** Lists the classes as "start - end"; an editable row opens the options through the listener. */
class TimingsAdapter(private val context: Context, private val timings: List<Timing>, type: Int, private val editable: Boolean) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This stays null until setListener runs, so clicks before then do nothing.
     */
    private var listener: Listener? = null

    interface Listener {
        fun showBottomSheet(position: Int)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun getItemCount() = timings.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_timing, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = "${timings[position].startTime} - ${timings[position].endTime}"
        // adapterPosition is read at click time, so the reported position matches the row's
        // current place. Non-editable rows get a null click listener, which clears one a recycled
        // view may still carry.
        holder.itemView.setOnClickListener(if (editable) { _ -> listener?.showBottomSheet(holder.adapterPosition) } else null)
    }
}
