package app.circular.model;

import java.io.Serializable;

/**
 * Serializable; every field is a String, so default Java serialization covers the whole record.
 */
public class SubmissionRecord implements Serializable {
    public String unm, utype, ymd, StrdateValue, statusbarValue, classnmValue,
            Subjectname, Section, Fcteach, titleval, contentvall, balnkvall;
    /**
     * Each argument goes unchanged into the field of the same name, and nulls are kept as given.
     */
    public SubmissionRecord(String unm, String utype, String ymd,
                             String StrdateValue, String statusbarValue,
                             String classnmValue, String Subjectname,
                             String Section, String Fcteach, String titleval, String contentvall,
                             String balnkvall) {

        this.unm = unm;
        this.utype = utype;
        this.ymd = ymd;
        this.StrdateValue = StrdateValue;
        this.statusbarValue = statusbarValue;
        this.classnmValue = classnmValue;
        this.Subjectname = Subjectname;
        this.Section = Section;
        this.Fcteach = Fcteach;
        this.titleval = titleval;
        this.contentvall = contentvall;
        this.balnkvall = balnkvall;
    }
}
