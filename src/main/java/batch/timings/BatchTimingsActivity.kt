/*
 * Hosts one timetable tab. On first creation it reads the batch, course, owner and weekday extras
 * and adds a BatchTimingsFragment as the whole content view. The fragment starts its add and edit
 * screens through launchActivity, with request code 1. When such a screen returns RESULT_OK,
 * onActivityResult tells that fragment, as a RefreshListener, to reload.
 */
package batch.timings

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import z5.RefreshListener

/** The start: shows the timetable tab for the batch and weekday given in the intent's EXTRA_* extras. */
class BatchTimingsActivity : AppCompatActivity(), BatchTimingsFragment.ActivityLauncher {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only when there is no saved state. On recreation the FragmentManager restores
        // the fragment itself, so adding one here would stack a second tab.
        if (savedInstanceState == null) with(intent) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, BatchTimingsFragment.newInstance(
                    getIntExtra("EXTRA_TAB_ID", 0), getIntExtra("EXTRA_BATCH_ID", -1), getIntExtra("EXTRA_COURSE_ID", -1),
                    getStringExtra("EXTRA_BATCH_CODE") ?: "", getStringExtra("EXTRA_BATCH_NAME") ?: "",
                    getIntExtra("EXTRA_BATCH_OWNER_ID", -1), getBooleanExtra("EXTRA_CAN_EDIT", false),
                    getStringExtra("EXTRA_BATCH_OWNER_NAME") ?: "", getIntExtra("EXTRA_BATCH_OWNER_UID", -1))).commit()
        }
    }

    /**
     * Request code 1 marks screens whose success should refresh the tab.
     */
    override fun launchActivity(intent: Intent) {
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment in android.R.id.content must implement RefreshListener, because it is cast
        // without a check.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            (supportFragmentManager.findFragmentById(android.R.id.content) as RefreshListener).onRefreshRequested()
        }
    }
}
