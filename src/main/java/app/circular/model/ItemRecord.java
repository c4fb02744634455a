package app.circular.model;

/**
 * Holds values with public fields, set once by the constructor and never validated.
 */
public class ItemRecord {
    public String titleval, contentval, stafval, classval, url;

    public ItemRecord(String titleval, String contentval, String dateval,
                       String approvelval, String url,
                       String stafval, String classval, String ext, String typeofMedia) {

        this.titleval = titleval;
        this.contentval = contentval;
        this.stafval = stafval;
        this.classval = classval;
        this.url = typeofMedia;
    }
}
