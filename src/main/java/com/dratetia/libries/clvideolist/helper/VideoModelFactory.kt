/*
 * Builds view models by reflection for two families of classes. VideoListViewModel subtypes get
 * feature_id and tid, falling back to feature_id alone. StaggeredListViewModel subtypes get
 * feature_id, plus feature_type when it is non-empty. Reflection failures are rethrown as
 * RuntimeException naming the class. Any other class goes to NewInstanceFactory's no-argument
 * creation.
 */
package com.dratetia.libries.clvideolist.helper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dratetia.libries.clvideolist.vm.VideoListViewModel
import com.dratetia.libries.clvideolist.vm.source.StaggeredListViewModel
import java.lang.reflect.InvocationTargetException

/**
 * Creates the list view models by reflection, passing the feature arguments to their constructors.
 */
class VideoModelFactory(
    private val feature_id: String? = null,
    private val tid: String? = null,
    private val feature_type: String? = null
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        try {
            if (VideoListViewModel::class.java.isAssignableFrom(modelClass)) {
                // getConstructor finds only public constructors; a public (String, String)
                // constructor is preferred, otherwise the one-argument constructor takes feature_id.
                return try {
                    modelClass.getConstructor(String::class.java, String::class.java).newInstance(feature_id, tid)
                } catch (e: NoSuchMethodException) {
                    // If this lookup also fails, its NoSuchMethodException is caught by the outer
                    // handler and wrapped.
                    modelClass.getConstructor(String::class.java).newInstance(feature_id)
                }
            } else if (StaggeredListViewModel::class.java.isAssignableFrom(modelClass)) {
                // The constructor depends on feature_type. A null or "" value selects the
                // one-argument constructor. A value such as "x" selects (feature_id, "x"). This
                // branch has no fallback, so a missing constructor throws.
                return if (feature_type.isNullOrEmpty()) {
                    modelClass.getConstructor(String::class.java).newInstance(feature_id)
                } else {
                    modelClass.getConstructor(String::class.java, String::class.java).newInstance(feature_id, feature_type)
                }
            }
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: InvocationTargetException) {
            // InvocationTargetException carries an exception thrown inside the view model's own
            // constructor.
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }

        // This line is reached only when neither family matched, so the class needs a public
        // no-argument constructor.
        return super.create(modelClass)
    }
}
