package app.velrefen.model;

/**
 * One stored value with what its bar needs: type 0 is a number drawn between barMin and barMax
 * with the norm markers, type 1 is text.
 */
public class MeasValueItem {
    public long id;
    public int type;
    public float floatValue;
    public float normLow;
    public float normHigh;
    public float barMin;
    public float barMax;
    public String textValue;

    /**
     * All eight arguments are stored as given. Nothing checks that type is 0 or 1, or that barMin
     * is below barMax.
     */
    public MeasValueItem(long id, int type, float floatValue, float normLow, float normHigh,
                         float barMin, float barMax, String textValue) {
        this.id = id;
        this.type = type;
        this.floatValue = floatValue;
        this.normLow = normLow;
        this.normHigh = normHigh;
        this.barMin = barMin;
        this.barMax = barMax;
        this.textValue = textValue;
    }
}
