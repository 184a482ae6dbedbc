/*
 * Pairs a database row id with that row's column values; the ContentValues reference is stored and
 * returned as given, not copied.
 */
package app.velrefen.db;

import android.content.ContentValues;

public class RowValuePair
{
    private long rowId;
    private ContentValues values;

    public RowValuePair(long rowId, ContentValues values)
    {
        this.rowId = rowId;
        this.values = values;
    }

    public long getRowId() { return rowId; }
    public ContentValues getValues() { return values; }
}
