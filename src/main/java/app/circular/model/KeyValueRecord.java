package app.circular.model;

public class KeyValueRecord
{
    public String key, value, kind, unit, extra;

    /**
     * Stores all five arguments unchanged, and nulls pass through.
     */
    public KeyValueRecord(String key, String value, String kind, String unit, String extra)
    {
        this.key = key;
        this.value = value;
        this.kind = kind;
        this.unit = unit;
        this.extra = extra;
    }
}
