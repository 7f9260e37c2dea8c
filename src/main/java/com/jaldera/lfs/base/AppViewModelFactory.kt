/*
 * Builds PhotoPreviewViewModel instances for a ViewModelProvider, handing each one the
 * application; any other class is refused.
 */
package com.jaldera.lfs.base

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jaldera.lfs.ui.preview.PhotoPreviewViewModel

/**
 * Creates the view models kept in AppViewModelStore, each with the application.
 */
class AppViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also holds for a supertype, so asking for ViewModel itself yields a
        // PhotoPreviewViewModel.
        if (modelClass.isAssignableFrom(PhotoPreviewViewModel::class.java)) {
            return PhotoPreviewViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
