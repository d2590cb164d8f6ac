/*
 * Runs each backend call right away on the calling thread, then posts the outcome to the main
 * Looper. A view that is detached before the post runs gets nothing. A failure reaches
 * onErrorReceived with its message, or with an empty string when the exception has none.
 */
package itemselect

import android.os.Handler
import android.os.Looper
import backend.SubCategoryBackend
import co.valmera.app.data.model.base.NameId
import javax.inject.Inject

/** Hands each backend answer to the attached view later, on the main thread, as a network call would. */
class ItemSelectPresenter<V : ItemSelectView> @Inject constructor() {
    private var view: V? = null

    fun onAttach(view: V) { this.view = view }

    fun onDetach() { view = null }

    fun fetchSubCategories(catId: Int) = answer({ SubCategoryBackend.subCategories(catId) }) { onCategoriesLoaded(it) }

    fun createSubCategory(catId: Int, name: String) = answer({ SubCategoryBackend.createSubCategory(catId, name) }) {
        // The created subcategory is wrapped as a one-item NameId list, and its id is stored
        // through setItemId.
        onItemAdded(arrayListOf(NameId().apply { itemId = it.itemId; this.name = it.name }))
    }

    private fun <T> answer(call: () -> T, onResult: V.(T) -> Unit) {
        // Any exception thrown by call is caught here and held in result, so it never escapes
        // fetchSubCategories or createSubCategory.
        val result = runCatching(call)
        Handler(Looper.getMainLooper()).post { view?.run { result.fold({ onResult(it) }, { onErrorReceived(it.message ?: "") }) } }
    }
}
