/*
 * Wires a fragment's Presenter for Dagger. inject fills BatchTimingsFragment, and the module
 * builds a TimingsPresenter over the "user" preferences file of the context it was given.
 */
package s5

import android.content.Context
import batch.timings.BatchTimingsFragment
import batch.timings.Presenter
import batch.timings.TimingsPresenter
import batch.timings.TimingsView
import dagger.Component
import dagger.Module
import dagger.Provides

@Component(modules = [FragmentModule::class])
interface FragmentComponent {
    fun inject(fragment: BatchTimingsFragment)
}

@Module
class FragmentModule(private val context: Context) {
    @Provides
    fun presenter(): Presenter<TimingsView> = TimingsPresenter(context.getSharedPreferences("user", Context.MODE_PRIVATE))
}
