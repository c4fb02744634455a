package app.circular.model;

public class CountedRecord
{
    public String name;
    public int count, rank, total;

    public String code, description;

    /**
     * Argument order (rank, name, count, description, total, code) differs from field order, so
     * callers must follow this signature.
     */
    public CountedRecord(int rank, String name, int count, String description, int total, String code)
    {
        this.name = name;
        this.count = count;
        this.description = description;
        this.rank = rank;
        this.total = total;
        this.code = code;
    }
}
