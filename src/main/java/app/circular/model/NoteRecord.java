/*
 * Holds a staff member's name, staff code, mobile number, class names and designation.
 */
package app.circular.model;

public class NoteRecord
{
    public String name, staffCode, mobileNo, classNames;
    /**
     * The constructor always overwrites this default, so passing null leaves designation null.
     */
    public String designation = "";

    /**
     * The relativeName, email, dob, both address arguments and bloodGroup are accepted but never
     * stored.
     */
    public NoteRecord(String name, String staffCode, String relativeName, String email, String dob, String presentAddress, String permanentAddress, String mobileNo, String bloodGroup, String designation, String classNames)
    {
        this.name = name;
        this.staffCode = staffCode;
        this.mobileNo = mobileNo;
        this.classNames = classNames;
        this.designation = designation;
    }
}
