package app.circular.model;

public class SlotRecord
{
    public String teacher, subject, room, topic;
    public int period, startHour, endHour;

    /**
     * Argument order differs from field order. period, startHour and endHour are stored without
     * range checks.
     */
    public SlotRecord(int period, String teacher, String subject, String room, String topic, int startHour, int endHour)
    {
        this.teacher = teacher;
        this.subject = subject;
        this.room = room;
        this.period = period;
        this.topic = topic;
        this.startHour = startHour;
        this.endHour = endHour;
    }
}
