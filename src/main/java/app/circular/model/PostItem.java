/*
 * Plain data holder for one post row. It keeps all ten values as strings exactly as given, with no
 * parsing or checks.
 */
package app.circular.model;

/**
 * One student post of an activity. The constructor takes the values in the order the post list
 * reads them: activity id, student id, student name, register number, reply comments, message
 * type, update time, points, read flag ("0"/"1") and the activity's type.
 */
public class PostItem
{
    /**
     * These fields are public and mutable. Points and the read flag stay strings, so callers
     * compare or parse them.
     */
    public String activityId, studentId, studentName, regNo, comments, type, dateTime, mark, verified, activityType;

    /**
     * There are ten parameters of one type, so swapped arguments compile without error. Callers
     * must keep the documented order.
     */
    public PostItem(String activityId, String studentId, String studentName, String regNo, String comments,
                    String type, String dateTime, String mark, String verified, String activityType)
    {
        this.activityId = activityId;
        this.studentId = studentId;
        this.studentName = studentName;
        this.regNo = regNo;
        this.comments = comments;
        this.type = type;
        this.dateTime = dateTime;
        this.mark = mark;
        this.verified = verified;
        this.activityType = activityType;
    }
}
