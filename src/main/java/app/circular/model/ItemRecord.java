package app.circular.model;

/**
 * Holds values with public fields, set once by the constructor and never validated.
 */
public class ItemRecord {
    public String title, author, subject, category, note;

    public ItemRecord(String titleval, String contentval, String dateval,
                       String approvelval, String url,
                       String stafval, String classval, String ext, String typeofMedia) {

        this.title = titleval;
        this.author = contentval;
        this.subject = stafval;
        this.category = classval;
        this.note = typeofMedia;
    }
}
