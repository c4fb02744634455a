package app.circular.model;

import java.io.Serializable;

/**
 * Serializable; every field is a String, so default Java serialization covers the whole record.
 */
public class SubmissionRecord implements Serializable {
    public String name, type, date, time, place, subject,
            grade, section, teacher, room, notes, status;
    /**
     * Each argument goes unchanged into the field in the same position, and nulls are kept as given.
     */
    public SubmissionRecord(String unm, String utype, String ymd,
                             String StrdateValue, String statusbarValue,
                             String classnmValue, String Subjectname,
                             String Section, String Fcteach, String titleval, String contentvall,
                             String balnkvall) {

        this.name = unm;
        this.type = utype;
        this.date = ymd;
        this.time = StrdateValue;
        this.place = statusbarValue;
        this.subject = classnmValue;
        this.grade = Subjectname;
        this.section = Section;
        this.teacher = Fcteach;
        this.room = titleval;
        this.notes = contentvall;
        this.status = balnkvall;
    }
}
