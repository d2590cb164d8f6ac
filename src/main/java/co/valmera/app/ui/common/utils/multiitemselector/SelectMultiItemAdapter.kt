/*
 * Binds NameId items to checkable rows from the platform multiple-choice layout. Each item keeps
 * its own checked state in its selected flag, not in the ListView. A tap flips that flag through
 * toggle, which reports the change to the listener, and then redraws every row from the flags.
 */
package co.valmera.app.ui.common.utils.multiitemselector

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.Selectable

/** Lists items with check boxes; a tap toggles one and reports it (without multiSelect, the rest uncheck). */
class SelectMultiItemAdapter(context: Context, private val items: ArrayList<NameId>, private val multiSelect: Boolean) :
    ArrayAdapter<NameId>(context, android.R.layout.simple_list_item_multiple_choice, items) {
    var listener: OnItemSelectedListener? = null

    interface OnItemSelectedListener {
        fun onItemSelected(selectable: Selectable)

        fun onItemStateChanged(selectable: Selectable, isSelected: Boolean)

        fun onItemUnselected(selectable: Selectable)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // super.getView inflates a new row or reuses an old one; the cast holds because the root
        // of this layout is a CheckedTextView.
        val row = super.getView(position, convertView, parent) as CheckedTextView
        val item = items[position]
        // Setting the name here replaces the toString text that ArrayAdapter puts in the row.
        row.text = item.name
        row.isChecked = item.isSelected
        row.setOnClickListener {
            // In single-select mode, tapping an unchecked item first unchecks every checked item,
            // and each of those is reported as unselected. Tapping a checked item only unchecks
            // it, which leaves nothing checked.
            if (!multiSelect && !item.isSelected) items.filter { it.isSelected }.forEach(::toggle)
            toggle(item)
            notifyDataSetChanged()
        }
        return row
    }

    private fun toggle(item: NameId) {
        item.setIsSelected(!item.isSelected)
        // Each toggle fires onItemStateChanged first, then either onItemSelected or
        // onItemUnselected, according to the new state.
        listener?.onItemStateChanged(item, item.isSelected)
        if (item.isSelected) listener?.onItemSelected(item) else listener?.onItemUnselected(item)
    }
}
