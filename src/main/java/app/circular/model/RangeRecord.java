package app.circular.model;

public class RangeRecord
{
    public int studentId;
    public String rollNo, studentName, totalMarks, maxMark;
    public int examTypeId, subjectId;

    /**
     * The marks are stored as given. Nothing checks that totalMarks stays within maxMark.
     */
    public RangeRecord(int studentId, String rollNo, String studentName, String totalMarks, int examTypeId, int subjectId, String maxMark) {
        this.studentId = studentId;
        this.rollNo = rollNo;
        this.studentName = studentName;
        this.totalMarks = totalMarks;
        this.examTypeId = examTypeId;
        this.subjectId = subjectId;

        this.maxMark = maxMark;
    }
}
