/*
 * Lets a host ask its fragment to reload. BatchTimingsActivity calls it when a screen started for
 * a result returns RESULT_OK.
 */
package z5

interface RefreshListener {
    fun onRefreshRequested()
}
