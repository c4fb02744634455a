package app.circular.model;

/**
 * One student post of an activity. The constructor takes the values in the order the post list
 * reads them: activity id, student id, student name, register number, reply comments, message
 * type, update time, points, read flag ("0"/"1") and the activity's assessment id.
 */
public class PostItem
{
    public String id, title, className, time, description, type, dateTime, mark, verified, url;

    public PostItem(String id, String title, String className, String time, String description,
                    String type, String dateTime, String mark, String verified, String url)
    {
        this.id = id;
        this.title = title;
        this.className = className;
        this.time = time;
        this.description = description;
        this.type = type;
        this.dateTime = dateTime;
        this.mark = mark;
        this.verified = verified;
        this.url = url;
    }
}
