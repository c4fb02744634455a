/*
 * Builds one row per student for a regular attendance list, showing roll number and name next to a
 * present/absent toggle. Each toggle writes the new status into the Attendance_Details table of
 * the local HIFISTAFF database and copies it onto the SlotRecord. Unless classType is "CL", it
 * then asks AttendanceActivity to recount totals for the student's class and section. The list is
 * kept by reference, not copied, so status edits land on the caller's own records.
 */
package app.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branelix.staff.presidency.AttendanceActivity;
import com.branelix.staff.presidency.R;

import java.util.ArrayList;

import app.circular.model.SlotRecord;

public class AttendanceStudentAdapter extends ArrayAdapter<SlotRecord> {

    public ArrayList<SlotRecord> students;
    public SQLiteDatabase database;
    /**
     * Set by the constructor. The value "CL" turns off the count refresh after a toggle. If null
     * is passed, the equals call in the listener throws inside its try and is swallowed, so no
     * refresh happens.
     */
    public String classType = "";

    public AttendanceStudentAdapter(ArrayList<SlotRecord> students, Context context, String classType) {
        super(context, R.layout.activity_attendance_studentlist_adapter, students);
        // A failure to open the database is swallowed and leaves database null, so every later
        // toggle's execSQL throws from the listener.
        try {
            database = context.openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        } catch (Exception ex) {

        }

        this.students = students;
        this.classType = classType;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        final SlotRecord student = students.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh row is inflated on every call and convertView is ignored, so each toggle has
        // exactly one listener, bound to this position's record.
        View customView = inflater.inflate(R.layout.activity_attendance_studentlist_adapter, parent, false);

        TextView studentNameTextView = customView.findViewById(R.id.txtStudentName);
        ToggleButton toggleButton = customView.findViewById(R.id.tButton);

        studentNameTextView.setText(student.rollNo + "\n" + student.studentName);

        // The tag carries the student id into the listener, which reads it back with getTag for
        // the WHERE clause.
        toggleButton.setTag(Integer.valueOf(student.studentId));
        // "P" shows checked and "A" shows unchecked. Any other status, such as an empty one, is
        // shown as present, but the record keeps its value until the toggle is used.
        if (student.status.equals("P")) {
            toggleButton.setText(student.status);
            toggleButton.setChecked(true);
            toggleButton.setTextOn("P");
            toggleButton.setButtonDrawable(R.drawable.toggle_state_on);
        } else if (student.status.equals("A")) {
            toggleButton.setText(student.status);
            toggleButton.setChecked(false);
            toggleButton.setTextOff("A");
            toggleButton.setButtonDrawable(R.drawable.toggle_state_off);
        } else {
            toggleButton.setChecked(true);
            toggleButton.setTextOn("P");
            toggleButton.setButtonDrawable(R.drawable.toggle_state_on);
        }
        toggleButton.setTextColor(Color.WHITE);

        // The listener is attached after setChecked so the initial state does not trigger a
        // database write.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Updates every row for this student on the record's attendance date. The
                    // table is written first, then the in-memory record and the button's look.
                    database.execSQL("update Attendance_Details set status='P' where Student_Id=" + compoundButton.getTag() + " and AttendanceDate='" + student.attendanceDate + "'");
                    student.status = "P";
                    compoundButton.setButtonDrawable(R.drawable.toggle_state_on);
                    compoundButton.setTextColor(Color.WHITE);
                } else {
                    database.execSQL("update Attendance_Details set status='A' where Student_Id=" + compoundButton.getTag() + " and AttendanceDate='" + student.attendanceDate + "'");
                    student.status = "A";
                    compoundButton.setButtonDrawable(R.drawable.toggle_state_off);
                    compoundButton.setTextColor(Color.WHITE);
                }
                try {
                    // A null static instance or a failing refresh is ignored; the new status is
                    // already saved.
                    if (!classType.equals("CL")) AttendanceActivity.instance.refreshCounts(student.classId, student.sectionId);
                } catch (Exception ex) {

                }
            }
        });

        return customView;
    }
}
