/*
 * Holds a name and section id with a selection flag, all public and mutable.
 */
package app.circular.model;

public class FlaggedRecord {
    public String name, sectionId;
    public boolean selected;

    public FlaggedRecord(String name, String sectionId, boolean selected) {
        this.name = name;
        this.sectionId = sectionId;
        this.selected = selected;
    }
}
