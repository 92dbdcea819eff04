/*
 * Gives fragments shared helpers: a modal loader, a toast, a snackbar, a data-loaded flag and a
 * Dagger component for injection. Subclasses build their views in setupView, which runs once the
 * view exists.
 */
package s5

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

abstract class BaseFragment : Fragment() {
    private var loader: Dialog? = null
    private var dataLoaded = false
    val isVisibleToUser get() = userVisibleHint

    abstract fun setupView(view: View)

    /**
     * setupView runs here so subclasses find their views already inflated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView(view)
    }

    /**
     * loader keeps only the latest dialog, and hideLoader dismisses that one.
     */
    open fun showLoader() {
        loader = ProgressDialog.show(requireContext(), null, null)
    }

    open fun hideLoader() {
        loader?.dismiss()
    }

    fun showToast(stringRes: Int) = Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show()

    /**
     * requireView throws if the fragment has no view.
     */
    fun showMessage(message: String) = Snackbar.make(requireView(), message, Snackbar.LENGTH_LONG).show()

    /**
     * This flag changes only through setDataLoaded.
     */
    fun isDataLoaded() = dataLoaded

    fun setDataLoaded(loaded: Boolean) {
        dataLoaded = loaded
    }

    /**
     * Each call builds a new component and module, so injected objects are not shared between
     * calls.
     */
    fun getFragmentComponent(): FragmentComponent? =
            DaggerFragmentComponent.builder().fragmentModule(FragmentModule(requireContext())).build()
}
