/*
 * Drives MultiItemSelectActivity end to end under Robolectric: launch intents, list rows, the
 * toolbar menu, the input dialog and the returned result. Subcategories that the activity loads
 * come from the in-memory SubCategoryBackend. Each test uses its own category id, so items created
 * in one test never appear in another's list.
 */
package co.valmera.app.ui.common.videostore.editCourse.subcategorySelection

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper.getMainLooper
import android.view.ViewGroup
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import backend.SubCategoryBackend
import co.valmera.app.R
import co.valmera.app.data.model.base.NameId
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

@RunWith(RobolectricTestRunner::class)
class MultiItemSelectActivityTest {
    /**
     * Builds an unselected NameId that has only an id and a name.
     */
    private fun item(id: Int, name: String = "") = NameId().apply { itemId = id; this.name = name }

    /**
     * Sends selected as the preselected list, 7 as the position and Maths as the title, and puts
     * selectable in param_selectable_list; a null selectable leaves that extra null. setup runs
     * the activity through create, start and resume.
     */
    private fun start(catId: Int, selectable: ArrayList<NameId>?, type: Int = 0, selected: ArrayList<NameId> = arrayListOf()) =
        Robolectric.buildActivity(MultiItemSelectActivity::class.java, MultiItemSelectActivity.createIntent(
            RuntimeEnvironment.getApplication(), selected, arrayListOf(), type, catId, 7, "Maths"
        ).putExtra("param_selectable_list", selectable)).setup().get()

    /** The list's rows, then its done button. */
    private fun Activity.rows(): List<TextView> {
        // Idling first runs the presenter's posted results, so loaded subcategories are in the
        // list before the rows are read.
        shadowOf(getMainLooper()).idle()
        // The list is the first child of frame_layout, and its last child is the footer done
        // button.
        val list = findViewById<ViewGroup>(R.id.frame_layout).getChildAt(0) as ListView
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    /**
     * Leaves out the done button and marks checked rows with a plus, so a checked Algebra reads
     * Algebra+.
     */
    private fun Activity.shown() = rows().dropLast(1).map { it.text.toString() + if ((it as Checkable).isChecked) "+" else "" }

    private fun Activity.done() = shadowOf(this).run {
        rows().last().performClick()
        // The expected category id comes from the launching intent, and the position must come
        // back as the 7 that start sent.
        assertEquals(listOf(Activity.RESULT_OK, intent.getIntExtra("PARAM_CAT_ID", 0), 7),
            listOf(resultCode, resultIntent.getIntExtra("PARAM_CAT_ID", 0), resultIntent.getIntExtra("PARAM_POS", 0)))
        resultIntent.getParcelableArrayListExtra<NameId>("param_selected_items")!!.map { it.name }
    }

    private fun Activity.toolbar() = findViewById<Toolbar>(R.id.toolbar)

    /**
     * Triggers the option_1 menu action and idles so the dialog exists before getLatestDialog is
     * read.
     */
    private fun Activity.dialog(): AlertDialog {
        toolbar().menu.performIdentifierAction(R.id.option_1, 0)
        shadowOf(getMainLooper()).idle()
        return getLatestDialog() as AlertDialog
    }

    /**
     * The EditText sits in AlertDialog's custom container because CommonInputDialog passes it
     * through setView.
     */
    private fun AlertDialog.field() = findViewById<ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText

    @Test
    fun opensWithTitleArrowPassedItemsThenLoadedOnesCheckedWhenSelected() {
        // Created before start so the load returns them; the ids come from the backend's counter,
        // so the test reads algebra's id rather than fixing it.
        val algebra = SubCategoryBackend.createSubCategory(10, "Algebra")
        SubCategoryBackend.createSubCategory(10, "Geometry")
        val activity = start(10, arrayListOf(item(101, "Passed").apply { setIsSelected(true) }, item(102, "Plain")), 0, arrayListOf(item(algebra.itemId)))

        assertEquals("Maths", activity.toolbar().title)
        assertNotNull(activity.toolbar().navigationIcon)
        // Passed items come first, then loaded ones. Passed is checked by its own flag, and
        // Algebra is checked because its id is in the selected list, even though that entry has no
        // name.
        assertEquals(listOf("Passed+", "Plain", "Algebra+", "Geometry"), activity.shown())
    }

    @Test
    fun checkingAndUncheckingChangesWhatDoneReturns() {
        val activity = start(20, arrayListOf(item(201, "A"), item(202, "B"), item(203, "C")))
        // Tapping A, B and C and then A again leaves only B and C checked.
        activity.rows().dropLast(1).forEach { it.performClick() }
        activity.rows()[0].performClick()

        assertEquals(listOf("B", "C"), activity.done())
    }

    @Test
    fun doneWithNothingSelectedPromptsAndStaysOpen() {
        val activity = start(30, arrayListOf(item(301, "A")))
        // The list has a row, but none is checked, so done must only show the prompt.
        activity.rows().last().performClick()

        assertEquals("Please select a sub category", getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun addNewCreatesThroughTheBackendCancelClearsAndOtherTypesOpenNone() {
        // Type 1 is the only type tested here whose menu has Add new.
        val activity = start(40, arrayListOf(item(401, "Passed")), 1)
        assertEquals("Add new", activity.toolbar().menu.findItem(R.id.option_1).title)
        // The field must come back empty on the next open, so cancelling must discard the typed
        // text.
        activity.dialog().apply { field().setText("Dropped"); getButton(BUTTON_NEGATIVE).performClick() }
        shadowOf(getMainLooper()).idle()
        activity.dialog().run {
            assertEquals("", field().text.toString())
            field().setText("Topology")
            getButton(BUTTON_POSITIVE).performClick()
        }

        // Topology is appended checked after the passed item; done returns only Topology because
        // Passed was never checked.
        assertEquals(listOf("Passed", "Topology+"), activity.shown())
        assertEquals(listOf("Topology"), activity.done())
        // With type 0 and no input dialog opening, getLatestDialog returns the earlier dialog,
        // which is closed, so isShowing is false.
        assertFalse(start(40, arrayListOf()).dialog().isShowing)
    }

    @Test
    fun backAndToolbarArrowCloseCancelled() {
        val back = start(60, arrayListOf()).apply { onBackPressed() }
        // android.R.id.home is the menu item id that the toolbar's navigation arrow reports.
        val arrow = start(60, arrayListOf()).apply { shadowOf(this).clickMenuItem(android.R.id.home) }

        for (activity in listOf(back, arrow)) assertTrue(activity.isFinishing && shadowOf(activity).resultCode == Activity.RESULT_CANCELED)
    }

    @Test
    fun missingCategoryOrSelectableListShowsErrorAndCloses() {
        // A category id of -1 and a null selectable list must both lead to the same toast and a
        // finishing activity.
        for (activity in listOf(start(-1, arrayListOf()), start(70, null))) {
            assertEquals("Could not open the selection", getTextOfLatestToast())
            assertTrue(activity.isFinishing)
        }
    }
}
