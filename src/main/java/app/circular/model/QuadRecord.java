package app.circular.model;

public class QuadRecord
{
    public String title, author, summary, link;

    /**
     * link is the first argument here, although it is declared last.
     */
    public QuadRecord(String link, String title, String author, String summary, String pdfurl) {
        this.title = title;
        this.author = author;
        this.summary = summary;
        this.link = link;
    }
}
