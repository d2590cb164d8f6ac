/*
 * Hosts a plain ListView backed by SelectMultiItemAdapter over the caller's items list, so
 * checking a row changes the caller's NameId objects. The view-ready and done callbacks are empty
 * lambdas until they are set. The view-ready callback runs at the end of onCreateView, after the
 * adapter is attached.
 */
package co.valmera.app.ui.common.utils.multiitemselector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import androidx.fragment.app.Fragment
import co.valmera.app.data.model.base.NameId

/** Lists the items to check, with a done button at the end when showDone is set. */
class SelectMultiItemFragment(
    private val items: ArrayList<NameId> = ArrayList(),
    private val multiSelect: Boolean = true,
    private val doneText: String = "",
    private val showDone: Boolean = false
) : Fragment() {
    /**
     * Lazy because requireContext throws before the fragment is attached; whichever first touches
     * the adapter, onCreateView or setOnItemSelectedListener, builds it, so the latter must come
     * after attachment.
     */
    private val itemAdapter by lazy { SelectMultiItemAdapter(requireContext(), items, multiSelect) }
    private var onViewReady = {}
    private var onDoneClick = {}

    companion object {
        const val TAG = "SelectMultiItemFragment"

        fun newInstance(items: ArrayList<NameId>, multiSelect: Boolean, doneText: String, showDone: Boolean) =
            SelectMultiItemFragment(items, multiSelect, doneText, showDone)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ListView(inflater.context).apply {
            // The click lambda reads onDoneClick only when the button is tapped, so a done
            // listener set after the view exists still takes effect.
            if (showDone) addFooterView(Button(context).also { it.text = doneText; it.setOnClickListener { onDoneClick() } })
            adapter = itemAdapter
        }.also { onViewReady() }

    fun setOnViewReadyListener(listener: () -> Unit) { onViewReady = listener }

    fun setOnDoneClickListener(listener: () -> Unit) { onDoneClick = listener }

    fun setOnItemSelectedListener(listener: SelectMultiItemAdapter.OnItemSelectedListener) { itemAdapter.listener = listener }

    /**
     * New items go in already checked; ArrayAdapter.add appends them to the shared items list and
     * redraws the rows.
     */
    fun addItem(item: NameId) {
        item.setIsSelected(true)
        itemAdapter.add(item)
    }
}
