/*
 * Lists the screen calls TimingsPresenter makes. It also takes row clicks from TimingsAdapter and
 * picks from the bottom sheet.
 */
package batch.timings

import lc.TimingsAdapter
import z5.BottomSheetHelper

interface TimingsView : TimingsAdapter.Listener, BottomSheetHelper.Listener {
    fun showLoader()
    fun hideLoader()
    fun showLoaderOverlay()
    fun hideLoading()
    fun showTimings()
    fun showEmptyState()
    fun loadTimings()
}
