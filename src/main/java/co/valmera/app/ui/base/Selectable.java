/*
 * Lets list code read an item's id and display name without knowing its concrete type.
 */
package co.valmera.app.ui.base;

public interface Selectable {
    int getItemId();

    String getItemName();
}
