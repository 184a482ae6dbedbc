package app.velrefen.db;

import android.widget.LinearLayout;

/**
 * An inflated item layout together with the database id it edits.
 */
public class LayoutHolder {
    private final LinearLayout layout;
    private final long id;

    /**
     * Both fields are fixed at construction, so a holder stays tied to one layout and one id.
     */
    public LayoutHolder(LinearLayout layout, long id) {
        this.layout = layout;
        this.id = id;
    }

    public LinearLayout getLayout() { return layout; }
    public long getId() { return id; }
}
