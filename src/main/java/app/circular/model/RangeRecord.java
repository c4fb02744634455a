package app.circular.model;

public class RangeRecord
{
    public int day;
    public String teacher, subject, room, note;
    public int startHour, endHour;

    /**
     * The hours are stored as given. Nothing checks that startHour precedes endHour.
     */
    public RangeRecord(int day, String teacher, String subject, String room, int startHour, int endHour, String note) {
        this.day = day;
        this.teacher = teacher;
        this.subject = subject;
        this.room = room;
        this.startHour = startHour;
        this.endHour = endHour;

        this.note = note;
    }
}
