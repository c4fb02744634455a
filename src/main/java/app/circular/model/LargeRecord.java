package app.circular.model;

public class LargeRecord
{
    public String teacher, subject, room, title, time, category, description, owner, status, building, floor, date;
    public int count, limit, index;

    public String code;

    /**
     * Sixteen positional arguments in an order unlike the field declarations. Swapping two String
     * or int arguments still compiles, so match each call against this signature.
     */
    public LargeRecord(int count, String subject, String teacher, String category, String title, String date, String time, int limit, int index, String room, String building, String floor, String description, String owner, String code, String status)
    {
        this.teacher = teacher;
        this.subject = subject;
        this.room = room;
        this.title = title;
        this.time = time;
        this.count = count;
        this.limit = limit;
        this.index = index;
        this.category = category;

        this.description = description;
        this.owner = owner;
        this.status = status;
        this.building = building;
        this.floor = floor;
        this.date = date;

        this.code = code;
    }
}
