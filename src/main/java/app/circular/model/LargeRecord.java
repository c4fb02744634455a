/*
 * Holds one student's marks for an exam type and subject. For each of the internal, external and
 * practical components it keeps the obtained marks, the maximum marks and the component's name,
 * plus a total and a total maximum. Marks are kept as strings exactly as passed, with no parsing
 * or range check.
 */
package app.circular.model;

public class LargeRecord
{
    public String studentName, rollNo, internalMaxMark, internalMarks, practicalMarks, totalMarks, totalMaxMark, internalName, practicalName, externalMaxMark, practicalMaxMark, externalMarks;
    public int studentId, examTypeId, subjectId;

    public String externalName;

    /**
     * The argument order (ids, roll number, name, obtained marks, exam and subject ids, maximum
     * marks, names) differs from the field order, so callers must follow this signature.
     */
    public LargeRecord(int studentId, String rollNo, String studentName, String totalMarks, String internalMarks, String externalMarks, String practicalMarks, int examTypeId, int subjectId, String internalMaxMark, String externalMaxMark, String practicalMaxMark, String totalMaxMark, String internalName, String externalName, String practicalName)
    {
        this.studentName = studentName;
        this.rollNo = rollNo;
        this.internalMaxMark = internalMaxMark;
        this.internalMarks = internalMarks;
        this.practicalMarks = practicalMarks;
        this.studentId = studentId;
        this.examTypeId = examTypeId;
        this.subjectId = subjectId;
        this.totalMarks = totalMarks;

        this.totalMaxMark = totalMaxMark;
        this.internalName = internalName;
        this.practicalName = practicalName;
        this.externalMaxMark = externalMaxMark;
        this.practicalMaxMark = practicalMaxMark;
        this.externalMarks = externalMarks;

        this.externalName = externalName;
    }
}
