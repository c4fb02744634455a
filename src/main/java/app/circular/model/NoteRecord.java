package app.circular.model;

public class NoteRecord
{
    public String teacher, subject, room, period;
    /**
     * The constructor always overwrites this default, so passing null leaves comment null.
     */
    public String comment = "";

    public NoteRecord(String teacher, String subject, String rNumber, String rName, String rFloor, String rBuilding, String day, String room, String gcm, String comment, String period)
    {
        this.teacher = teacher;
        this.subject = subject;
        this.room = room;
        this.period = period;
        this.comment = comment;
    }
}
