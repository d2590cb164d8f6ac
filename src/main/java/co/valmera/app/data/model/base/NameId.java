/*
 * Carries an id, a display name and a selection flag, and exposes the id and name through
 * Selectable so list code can show it. The selected flag is written to and read from a Parcel
 * along with the other fields, but equality and hashing use only the id. The order writeToParcel
 * uses (int id, string name, byte flag) must match the order createFromParcel reads in.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.ui.base.Selectable;

/** A named item; id and itemId are one id, and items with equal ids are equal. */
public class NameId implements Parcelable, Selectable {
    public int id;
    public String name = "";
    private boolean selected;

    public static final Creator<NameId> CREATOR = new Creator<NameId>() {
        @Override
        public NameId createFromParcel(Parcel in) {
            NameId item = new NameId();
            item.id = in.readInt();
            item.name = in.readString();
            // Any nonzero byte reads back as selected; writeToParcel only ever writes 1 or 0.
            item.selected = in.readByte() != 0;
            return item;
        }

        @Override
        public NameId[] newArray(int size) {
            return new NameId[size];
        }
    };

    @Override
    public int getItemId() { return id; }

    public void setItemId(int itemId) { id = itemId; }

    @Override
    public String getItemName() { return name; }

    public boolean isSelected() { return selected; }

    public void setIsSelected(boolean selected) { this.selected = selected; }

    @Override
    public boolean equals(Object o) { return o instanceof NameId && ((NameId) o).id == id; }

    /**
     * Returning the id keeps hashing in line with equals, so two items with id 5 and different
     * names hash alike and count as one.
     */
    @Override
    public int hashCode() { return id; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
