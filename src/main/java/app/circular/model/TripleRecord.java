package app.circular.model;

public class TripleRecord
{
    public String primary, secondary, tertiary;

    /**
     * Stores the three arguments unchanged, and nulls pass through.
     */
    public TripleRecord (String primary, String secondary, String tertiary)
    {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }
}
