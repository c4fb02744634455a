package app.circular.model;

import java.io.Serializable;

/**
 * Serializable; all five stored fields are Strings.
 */
public class EntryRecord implements Serializable {

    public String title, author, date, summary, link;

    public EntryRecord(String category,
                       String title,
                       String author,
                       String stamp,
                       String summary, String pdfurl,
                       String link
    ) {
        this.title = title;
        this.author = author;
        this.summary = summary;
        // The stamp argument is what ends up in date.
        this.date = stamp;
        this.link = link;
    }
}
