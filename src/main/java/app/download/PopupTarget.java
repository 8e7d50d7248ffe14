/*
 * Immutable pair that hands a list position and its open popup on as one value.
 */
package app.download;

import e.b.c.q;

/**
 * The row whose popup is open, and the popup itself, for DlqwertActivityQw.rv_popup.
 */
public class PopupTarget {
    public final int position;
    public final q dialog;

    public PopupTarget(int position, q dialog) {
        this.position = position;
        this.dialog = dialog;
    }
}
