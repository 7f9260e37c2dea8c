/*
 * A singleton ViewModelStoreOwner whose one store lets ViewModels outlive any activity or
 * fragment.
 */
package unnamed

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

object AppViewModelStore : ViewModelStoreOwner {
    private val appViewModelStore: ViewModelStore = ViewModelStore()
    
    override val viewModelStore: ViewModelStore
        get() = appViewModelStore
}
