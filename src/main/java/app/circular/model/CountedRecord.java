package app.circular.model;

public class CountedRecord
{
    public String className;
    public int subjectId, classId, sectionId;

    public String sectionName, subjectName;

    /**
     * Argument order (classId, className, subjectId, subjectName, sectionId, sectionName) differs
     * from field order, so callers must follow this signature.
     */
    public CountedRecord(int classId, String className, int subjectId, String subjectName, int sectionId, String sectionName)
    {
        this.className = className;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.classId = classId;
        this.sectionId = sectionId;
        this.sectionName = sectionName;
    }
}
