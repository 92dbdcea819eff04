/*
 * Defines the class form. CreateClassActivity saves a new class for the batch and day in its
 * extras. UpdateClassActivity reuses the same layout but prefills and updates an existing Timing.
 * Either way, saving sets RESULT_OK and finishes, which lets the starting screen refresh.
 */
package co.classplus.app.ui.tutor.createclass

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import batch.timings.Timing
import co.classplus.app.R
import stubs.TimetableServer

/** Adds a class to PARAM_BATCH_ID on PARAM_DAY_SELECTED; UpdateClassActivity shares its screen. */
open class CreateClassActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class)
        // The day label comes from the string extra, while the saved day comes from the
        // PARAM_DAY_SELECTED number.
        findViewById<TextView>(R.id.day).text = intent.getStringExtra("PARAM_DAY_SELECTED_STR")
        findViewById<View>(R.id.save).setOnClickListener {
            // The times are saved as typed, without checking their format or order.
            save(findViewById<EditText>(R.id.start_time).text.toString(), findViewById<EditText>(R.id.end_time).text.toString())
            // The starting activity refreshes only on RESULT_OK.
            setResult(RESULT_OK)
            finish()
        }
    }

    open fun save(startTime: String, endTime: String) {
        // The id passed here is 0 because TimetableServer.add gives the stored copy its own id.
        TimetableServer.add(Timing(0, intent.getIntExtra("PARAM_BATCH_ID", -1), intent.getIntExtra("PARAM_DAY_SELECTED", -1), startTime, endTime))
    }
}

/** Edits PARAM_TIMING. */
class UpdateClassActivity : CreateClassActivity() {
    /**
     * This getter re-reads the extra on every access. The !! throws if PARAM_TIMING is missing.
     */
    private val timing get() = intent.getParcelableExtra<Timing>("PARAM_TIMING")!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // super runs first, so the layout is set before the fields are filled in.
        super.onCreate(savedInstanceState)
        findViewById<EditText>(R.id.start_time).setText(timing.startTime)
        findViewById<EditText>(R.id.end_time).setText(timing.endTime)
    }

    override fun save(startTime: String, endTime: String) {
        // copy keeps the class's id, batch and day, so update replaces that same entry.
        TimetableServer.update(timing.copy(startTime = startTime, endTime = endTime))
    }
}
