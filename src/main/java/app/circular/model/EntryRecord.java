/*
 * Serializable holder for an entry's title, download URL, read flag, date and link.
 */
package app.circular.model;

import java.io.Serializable;

public class EntryRecord implements Serializable {

    public String title, downloadUrl, readFlag, date, link;

    /**
     * The id and pdfurl arguments are accepted but never stored, so both are dropped.
     */
    public EntryRecord(String id,
                       String title,
                       String downloadUrl,
                       String readFlag,
                       String date, String pdfurl,
                       String link
    ) {
        this.title = title;
        this.downloadUrl = downloadUrl;
        this.date = date;
        this.readFlag = readFlag;
        this.link = link;
    }
}
