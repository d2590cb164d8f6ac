/*
 * Holds a subcategory as the backend returns it: an integer id and a non-null name.
 */
package co.valmera.app.data.model.videostore.categories

class CategoryResponseModel {

    class CategoryResponse(val itemId: Int, val name: String)
}
