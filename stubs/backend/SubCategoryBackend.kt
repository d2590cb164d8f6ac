/* Stand-in for the course backend, which can't be reached here: it keeps subcategories in memory. */
package backend

import co.valmera.app.data.model.videostore.categories.CategoryResponseModel.CategoryResponse

object SubCategoryBackend {
    private val subCategories = HashMap<Int, ArrayList<CategoryResponse>>()
    private var lastId = 0

    fun subCategories(catId: Int) = ArrayList(subCategories[catId].orEmpty())

    fun createSubCategory(catId: Int, name: String) =
        CategoryResponse(++lastId, name).also { subCategories.getOrPut(catId) { ArrayList() }.add(it) }
}
