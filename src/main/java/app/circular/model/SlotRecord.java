package app.circular.model;

public class SlotRecord
{
    public String rollNo, studentName, status, attendanceDate;
    public int studentId, classId, sectionId;

    /**
     * Argument order differs from field order. studentId, classId and sectionId are stored without
     * range checks.
     */
    public SlotRecord(int studentId, String rollNo, String studentName, String status, String attendanceDate, int classId, int sectionId)
    {
        this.rollNo = rollNo;
        this.studentName = studentName;
        this.status = status;
        this.studentId = studentId;
        this.attendanceDate = attendanceDate;
        this.classId = classId;
        this.sectionId = sectionId;
    }
}
