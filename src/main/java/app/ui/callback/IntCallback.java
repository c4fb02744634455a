/*
 * Single-method callback interface that hands one int index to its implementer.
 */
package app.ui.callback;

public interface IntCallback {
    void onIndexSelected(int index);
}
