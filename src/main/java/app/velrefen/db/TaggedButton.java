/*
 * A Button that carries row, column and item index numbers set at construction, so a click handler
 * can read its position from the view.
 */
package app.velrefen.db;

import android.content.Context;
import android.widget.Button;

public class TaggedButton extends Button {
    public int rowNumber;
    public int columnNumber;
    public int itemIndex;

    public TaggedButton(Context context, int rowNumber, int columnNumber, int itemIndex) {
        super(context);
        this.rowNumber = rowNumber;
        this.columnNumber = columnNumber;
        this.itemIndex = itemIndex;
    }
}
