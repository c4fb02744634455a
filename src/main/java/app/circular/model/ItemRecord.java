/*
 * Holds an activity's id, topic, creation time, type and post count.
 */
package app.circular.model;

public class ItemRecord {
    public String activityId, topic, createdTime, type, postCount;

    /**
     * The title, description, dueDate and totalPoints arguments are taken but discarded, and only
     * five of the nine arguments are kept.
     */
    public ItemRecord(String activityId, String topic, String title,
                       String description, String dueDate,
                       String createdTime, String type, String totalPoints, String postCount) {

        this.activityId = activityId;
        this.topic = topic;
        this.createdTime = createdTime;
        this.type = type;
        this.postCount = postCount;
    }
}
