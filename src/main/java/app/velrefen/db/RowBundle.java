package app.velrefen.db;

import app.velrefen.model.ArchiveItem;

/**
 * Chart data of one group: a bar row per date, the dates with their row ids, and the header
 * labels with their measure definition ids.
 */
public class RowBundle {
    /**
     * Every array starts empty rather than null, so a group without rows can be walked as is.
     */
    public ArchiveItem[] items = new ArchiveItem[0];
    public String[] names = new String[0];
    public long[] ids = new long[0];
    public String[] labels = new String[0];
    public long[] orders = new long[0];
}
