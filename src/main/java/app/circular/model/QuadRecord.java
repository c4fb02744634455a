package app.circular.model;

public class QuadRecord
{
    public String className, period, activityUrl, periodTime;

    /**
     * periodTime is the first argument here, although it is declared last.
     */
    public QuadRecord(String periodTime, String className, String period, String activityUrl, String date) {
        this.className = className;
        this.period = period;
        this.activityUrl = activityUrl;
        this.periodTime = periodTime;
    }
}
