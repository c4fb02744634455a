/*
 * Lists students with an editable mark field for one exam and subject. Each text change is saved
 * to the Marks_Details_New table of the local HIFISTAFF database and to the RangeRecord. Numeric
 * input above the record's maxMark is cut down to that maximum, while text containing the letter a
 * is kept as typed. The records are held by reference, so the caller sees the updated totalMarks
 * values.
 */
package app.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branelix.staff.presidency.R;

import java.util.ArrayList;

import app.circular.model.RangeRecord;

public class MarksStudentAdapter extends ArrayAdapter<RangeRecord> {

    public SQLiteDatabase database;
    public ArrayList<RangeRecord> students;

    public MarksStudentAdapter(ArrayList<RangeRecord> students, Context context) {
        super(context, R.layout.activity_marks_studentlist_adapter, students);
        try {
            database = context.openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        } catch (Exception ex) {

        }

        this.students = students;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        final RangeRecord student = students.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh row is inflated every time and convertView is ignored, so each EditText gets one
        // watcher, bound to this row's record.
        View customView = inflater.inflate(R.layout.activity_marks_studentlist_adapter, parent, false);

        TextView nameTextView = customView.findViewById(R.id.txtStudentName);
        TextView totalMarksTextView = customView.findViewById(R.id.viewTotalMark);
        EditText markEditText = customView.findViewById(R.id.txtMarks);

        // toLowerCase applies only to the closing parenthesis literal, so the name keeps its case:
        // roll 12 and name Name shows as 12(Name).
        nameTextView.setText(student.rollNo + "(" + student.studentName + ")".toLowerCase());
        nameTextView.setTextColor(Color.parseColor("#000000"));
        nameTextView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        totalMarksTextView.setText("Total Mark:" + student.maxMark);
        totalMarksTextView.setTextColor(Color.parseColor("#000000"));

        // The text is set before the watcher is added, so the stored value is not written back on
        // display.
        markEditText.setText(student.totalMarks);

        markEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mark is replaced by the typed text at once; it stays "0" only if reading s
                // throws.
                String mark = "0";
                try {
                    mark = s.toString();
                    // Text containing "a" or "A" is stored as typed, without the total mark limit
                    if ((s.toString().length()) != 0) {
                        if (!((s.toString().contains("a")) || s.toString().contains("A"))) {
                            try {
                                // For example, maxMark "50" and input "75" reset the field to 50
                                // and save 50. That setText re-enters this watcher with "50",
                                // which passes the check and saves again. Input that is not a
                                // number, or a maxMark that is not a number, throws and is
                                // skipped, so the text is saved as typed.
                                if (Double.parseDouble(s.toString()) > Double.parseDouble(student.maxMark)) {
                                    markEditText.setText(student.maxMark);
                                    mark = student.maxMark;
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                } catch (Exception e) {
                    markEditText.setText("0");
                }
                // An empty field is saved as an empty string, not as zero.
                student.totalMarks = mark;
                try {
                    // Only the mark is bound as a parameter; the three ids are joined into the
                    // WHERE text. Any failure, including a null database, is ignored, so the
                    // record can change while the table does not.
                    database.execSQL("update Marks_Details_New set TotalMarks=? where Student_Id=" + student.studentId + " and subject_id=" + student.subjectId + " and examtype_id=" + student.examTypeId, new Object[]{mark});
                } catch (Exception ex) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return customView;
    }
}
