/*
 * Supplies activities with a Dagger component that can inject MultiItemSelectActivity, and with
 * shortcuts that show errors and messages as short toasts.
 */
package co.valmera.app.ui.base

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ui.common.videostore.editCourse.subcategorySelection.MultiItemSelectActivity
import dagger.Component

@Component
interface ActivityComponent {
    fun inject(activity: MultiItemSelectActivity)
}

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Each call builds a new component, so no objects are shared between two calls.
     */
    fun getActivityComponent(): ActivityComponent? = DaggerActivityComponent.create()

    fun showError(message: String) = showToast(message)

    fun showErrorResource(resId: Int) = showError(getString(resId))

    fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
