/*
 * Lists the callbacks the presenter runs on the main thread: a created item as a one-element list,
 * loaded subcategories, or an error message.
 */
package itemselect

import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel.CategoryResponse

interface ItemSelectView {
    fun onItemAdded(response: ArrayList<NameId>)

    fun onCategoriesLoaded(categories: ArrayList<CategoryResponse>?)

    fun onErrorReceived(error: String)
}
