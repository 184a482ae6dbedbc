package app.velrefen.model;

/**
 * One chart row: the values of a measure row, its id and its time in milliseconds.
 */
public class ArchiveItem {
    public MeasValueItem[] values;
    public long rowId;
    public long ts;

    /**
     * values is stored as passed in, without a copy.
     */
    public ArchiveItem(MeasValueItem[] values, long rowId, long ts) {
        this.values = values;
        this.rowId = rowId;
        this.ts = ts;
    }
}
