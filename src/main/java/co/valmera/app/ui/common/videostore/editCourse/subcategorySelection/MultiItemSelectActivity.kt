/*
 * Lets the user pick several subcategories of one category and hands them back to the caller as an
 * activity result. The caller's intent supplies the category id, preset lists, a type flag, a
 * position and a title. onCreate asks the presenter for the category's subcategories, and
 * onCategoriesLoaded appends them to selectableItems before showing SelectMultiItemFragment.
 * Fragment callbacks keep selectedItems updated, and the fragment's done button returns that list
 * with catId and position. When the type is 1, a menu item opens a dialog whose text the presenter
 * turns into a new subcategory, which arrives through onItemAdded.
 */
package co.valmera.app.ui.common.videostore.editCourse.subcategorySelection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import itemselect.ItemSelectPresenter
import itemselect.ItemSelectView

import co.valmera.app.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Selectable
import co.valmera.app.ui.common.utils.dialogs.CommonInputDialog
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemAdapter
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment

import inputdialog.InputDialogListener

import javax.inject.Inject

class MultiItemSelectActivity : BaseActivity(), ItemSelectView {

    @Inject
    lateinit var presenter: ItemSelectPresenter<ItemSelectView>
    /**
     * Starts as the intent's list and grows with each loaded subcategory; the fragment is built
     * from it.
     */
    private var selectableItems: ArrayList<NameId> = ArrayList()
    /**
     * Nullable because the intent extra may be missing; while null, adds are skipped and
     * confirmSelection does nothing.
     */
    private var selectedItems: ArrayList<NameId>? = ArrayList()
    private var toolbarTitle = ""
    private var inputDialog: CommonInputDialog? = null
    /**
     * catId, position and selectType all use -1 for "extra not supplied"; a catId of -1 ends the
     * activity in onCreate.
     */
    private var catId = -1
    private var position = -1
    private var selectType = -1
    private var selectFragment: SelectMultiItemFragment? = null

    companion object {
        fun createIntent(
                context: Context,
                selectedList: ArrayList<NameId>,
                selectableList: ArrayList<NameId>,
                type: Int,
                catId: Int,
                position: Int,
                title: String
        ): Intent  {
            return Intent(context, MultiItemSelectActivity::class.java)
                    .putParcelableArrayListExtra("param_selectable_list", selectableList)
                    .putParcelableArrayListExtra("param_selected_items", selectedList)
                    .putExtra("PARAM_TYPE", type)
                    .putExtra("PARAM_CAT_ID", catId)
                    .putExtra("PARAM_POS", position)
                    .putExtra("PARAM_TITLE", title)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_item)
        injectDependencies()


        catId = intent.getIntExtra("PARAM_CAT_ID",-1)

        if (catId != -1) {
            presenter.fetchSubCategories(catId)
        } else {
            showErrorResource(R.string.error_in_selection)
            // finish() does not stop onCreate, so the return keeps setupToolbar and the rest from
            // running on a closing activity.
            finish()
            return
        }

        if (intent != null && intent.getParcelableArrayListExtra<NameId>("param_selectable_list") != null) {
            position = intent.getIntExtra("PARAM_POS", -1)

            // The !! holds because the check above already confirmed this extra is non-null.
            selectableItems = intent.getParcelableArrayListExtra("param_selectable_list")!!
            selectedItems = intent.getParcelableArrayListExtra("param_selected_items")

            toolbarTitle = intent.getStringExtra("PARAM_TITLE") ?: "Select"
            selectType = intent.getIntExtra("PARAM_TYPE", -1)

            // The dialog is only built here; it is shown later from the options menu, so
            // inputDialog stays null for every other type.
            if (selectType == 1)
                showCreateDialog()

        } else {
            showError(getString(R.string.error_in_selection))
            finish()
            return
        }

        setupToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        // Only type 1 relabels the single option; for other types the item keeps its menu title
        // and a click is consumed without effect.
        if (selectType == 1)
            menu.findItem(R.id.option_1).title =
                getString(R.string.add_new)
        return true
    }

    // Keeps selectedItems in sync with the items checked in the fragment
    private fun attachSelectionListener() {
        selectFragment?.setOnItemSelectedListener(object :
            SelectMultiItemAdapter.OnItemSelectedListener {
            override fun onItemSelected(selectable: Selectable) {
                // A fresh NameId marked selected is stored instead of the selectable itself; "==
                // false" also skips the add when selectedItems is null.
                if (selectedItems?.contains(selectable) == false) {
                    val item = NameId().apply {
                        name = selectable.getItemName()
                        itemId = selectable.getItemId()
                        setIsSelected(true)
                    }
                    selectedItems?.add(item)
                }
            }

            override fun onItemStateChanged(selectable: Selectable, isSelected: Boolean) {
            }

            override fun onItemUnselected(selectable: Selectable) {
                // Removal depends on the stored NameId comparing equal to the passed selectable;
                // invalidateOptionsMenu makes onCreateOptionsMenu run again.
                if (selectedItems?.contains(selectable) == true)
                    selectedItems?.remove(selectable)
                invalidateOptionsMenu()
            }
        })
    }

    private fun onFragmentDone() {
        confirmSelection()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
    }

    override fun onItemAdded(response: ArrayList<NameId>) {
        // Only the first element is used. For a response [a, b], only a is handled; if a's name is
        // empty it is not shown in the fragment but can still be added to selectedItems.
        if (response.size > 0) {
            if (response[0].name.isNotEmpty()) {
                selectFragment?.addItem(response[0])
            }
            if (selectedItems?.contains(response[0]) == false) {
                val item = NameId().apply {
                    name = response[0].getItemName()
                    itemId = response[0].getItemId()
                    setIsSelected(true)
                }
                selectedItems?.add(item)
            }
        }

    }

    override fun onCategoriesLoaded(categories: ArrayList<CategoryResponseModel.CategoryResponse>?) {
        categories?.forEach {
            val item = NameId().apply {
                itemId = it.itemId
                name = it.name
            }
            // Marks preselected entries. For example, a selected item with id 7 causes the loaded
            // subcategory with id 7 to appear checked.
            selectedItems?.forEach { selected ->
                if (selected.id == item.id)
                    item.setIsSelected(true)
            }
            selectableItems.add(item)
        }
        // Each call builds a new fragment that replaces the one in frame_layout.
        showSelectionFragment()
    }

    override fun onErrorReceived(error: String) {
        // Any presenter error closes the screen without setting a result.
        onBackPressed()
    }

    /**
     * Uses the same extra keys as createIntent, and echoes catId and position so the caller can
     * match the result to the entry it launched.
     */
    fun returnResult(selectedItems: ArrayList<NameId>) {
        val resultIntent = Intent().apply {
            putParcelableArrayListExtra("param_selected_items", selectedItems)
            putExtra("PARAM_CAT_ID", catId)
            putExtra("PARAM_POS", position)
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    fun injectDependencies() {
        getActivityComponent()?.inject(this)
        // Must follow inject, because presenter is lateinit and is only assigned by the injection.
        presenter.onAttach(this)
    }

    fun showCreateDialog() {
        inputDialog = CommonInputDialog.newInstance(
            getString(R.string.create_new),
            getString(R.string.cancel),
            getString(R.string.add),
            getString(R.string.enter_sub_category_name),
            false,
            null
        )

        inputDialog?.setInputDialogListener(object :
            InputDialogListener {
            override fun onNegativeClick(inputText: String) {
                inputDialog?.setInputText("")
                inputDialog?.dismiss()
            }

            override fun onPositiveClick(inputText: String) {
                // Guards against the lateinit presenter not being injected yet, which would throw
                // on access.
                if (::presenter.isInitialized) {
                    presenter.createSubCategory(catId,inputText)
                }
                // Clears the text so the next time the dialog opens it starts empty.
                inputDialog?.setInputText("")
                inputDialog?.dismiss()
            }

        })
    }

    fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(co.valmera.mchem.R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.title = toolbarTitle
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun showSelectionFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        selectFragment = SelectMultiItemFragment.newInstance(
            selectableItems,
            true,
            getString(R.string.done),
            true
        )
        // The selection listener is attached only once the fragment reports its view is ready.
        selectFragment?.setOnViewReadyListener {
            attachSelectionListener()
        }
        selectFragment?.setOnDoneClickListener {
            onFragmentDone()
        }
        selectFragment?.let {
            fragmentTransaction.replace(R.id.frame_layout, it, SelectMultiItemFragment.TAG)
            fragmentTransaction.commit()
        }
    }

    fun confirmSelection() {
        if (selectedItems != null) {
            // An empty selection shows a toast and keeps the screen open rather than returning an
            // empty list.
            if (selectedItems!!.size > 0) {
                returnResult(selectedItems!!)
            } else {
                showToast(getString(R.string.please_select_sub_category))
            }
        }
    }

    override fun onBackPressed() {
      // Finishing without setResult gives the caller RESULT_CANCELED.
      finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation also closes the screen with no result.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        if (item.itemId == R.id.option_1) {
            if (selectType == 1)
                // For types other than 1, inputDialog is null, so the click is consumed but
                // nothing is shown.
                inputDialog?.show(supportFragmentManager, "TAG_ADD_SUBC")
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
