package app.circular.model;

/**
 * Public mutable fields, so selected can be flipped in place after construction.
 */
public class FlaggedRecord {
    public String name, path;
    public boolean selected;

    public FlaggedRecord(String name, String path, boolean selected) {
        this.name = name;
        this.path = path;
        this.selected = selected;
    }
}
