/*
 * Serializable per-day summary holding a date, a day, and a total and unread count for each of
 * voice, text, image, PDF and video. Every count is a string, and nothing here checks that an
 * unread count stays within its total.
 */
package app.circular.model;

import java.io.Serializable;

public class SubmissionRecord implements Serializable {
    /**
     * The fields come in total/unread pairs per media type, in the same order as the constructor
     * arguments.
     */
    public String date, day, voiceTotal, voiceUnread, textTotal, textUnread,
            imageTotal, imageUnread, pdfTotal, pdfUnread, videoTotal, videoUnread;
    /**
     * Each argument goes unchanged into the field in the same position, and nulls are kept as given.
     */
    public SubmissionRecord(String date, String day, String voiceTotal,
                             String voiceUnread, String textTotal,
                             String textUnread, String imageTotal,
                             String imageUnread, String pdfTotal, String pdfUnread, String videoTotal,
                             String videoUnread) {

        this.date = date;
        this.day = day;
        this.voiceTotal = voiceTotal;
        this.voiceUnread = voiceUnread;
        this.textTotal = textTotal;
        this.textUnread = textUnread;
        this.imageTotal = imageTotal;
        this.imageUnread = imageUnread;
        this.pdfTotal = pdfTotal;
        this.pdfUnread = pdfUnread;
        this.videoTotal = videoTotal;
        this.videoUnread = videoUnread;
    }
}
