/*
 * Lists one mark-entry row per LargeRecord and saves edits as they are typed. Each row shows the
 * student with roll number, labels carrying the maximum marks, and four fields. Each field's text
 * watcher caps the value, stores it on the record and writes it to the local HIFISTAFF database.
 * Edits to internal, practical or external also recompute the total field, and that setText fires
 * the total watcher, so one keystroke writes at least two columns. An absent external makes the
 * total "A", while an absent internal or practical counts as zero.
 */
package app.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.branelix.staff.presidency.R;

import java.util.ArrayList;

import app.circular.model.LargeRecord;

/**
 * Row adapter for entering marks. Every edit is written straight into the Marks_Details_New row
 * for that student, subject and exam type (studentId, subjectId and examTypeId are the row keys).
 */
public class MarksAdapter extends ArrayAdapter<LargeRecord> {
    /**
     * This is the same list handed to the superclass, so the watchers' writes to its records are
     * what later getView calls read back.
     */
    public ArrayList<LargeRecord> marks;
    public SQLiteDatabase database;

    public MarksAdapter(ArrayList<LargeRecord> rows, Context context) {
        super(context, R.layout.activity_terms_marks_adapter, rows);
        try {
            // Any exception here is swallowed, leaving database null; each execSQL below then
            // throws inside its own try and that update is skipped.
            database = context.openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        } catch (Exception ignored) {
        }
        marks = rows;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final LargeRecord marksData = marks.get(position);
        // Always inflate a fresh row view
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Because convertView is never reused, each EditText in a row carries exactly one watcher,
        // the one attached below.
        convertView = inflater.inflate(R.layout.activity_terms_marks_adapter, parent, false);
        TextView txtInternal = convertView.findViewById(R.id.viewInternalMark);
        TextView txtPractical = convertView.findViewById(R.id.viewPracticalMark);
        TextView txtExternal = convertView.findViewById(R.id.viewExternalMark);
        TextView txtTotal = convertView.findViewById(R.id.viewTotalMark);
        // Each label joins two fields with a slash. The second one (the maximum mark) is also the
        // cap that the matching watcher applies.
        txtInternal.setText(marksData.internalName + "/" + marksData.internalMaxMark);
        txtPractical.setText(marksData.practicalName + "/" + marksData.practicalMaxMark);
        txtExternal.setText(marksData.externalName + "/" + marksData.externalMaxMark);
        // The total has no name field of its own; only its maximum, totalMaxMark, is shown.
        txtTotal.setText("Total/" + marksData.totalMaxMark);
        txtInternal.setTextColor(Color.parseColor("#000000"));
        txtPractical.setTextColor(Color.parseColor("#000000"));
        txtExternal.setTextColor(Color.parseColor("#000000"));
        txtTotal.setTextColor(Color.parseColor("#000000"));
        final EditText txtIntMark = convertView.findViewById(R.id.txtInternalMark);
        final EditText txtPracMark = convertView.findViewById(R.id.txtPracticalMark);
        final EditText txtExtMark = convertView.findViewById(R.id.txtExternalMark);
        final EditText txtTolMark = convertView.findViewById(R.id.txtTotalMark);
        TextView txtStudentName = convertView.findViewById(R.id.txtStudentNameMark);
        txtStudentName.setText(marksData.studentName + "(" + marksData.rollNo + ")");
        txtStudentName.setTextColor(Color.parseColor("#000000"));
        // Each field gets its stored text before its watcher is attached, so filling the row does
        // not trigger a database write.
        txtIntMark.setText(marksData.internalMarks);
        txtIntMark.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty, absent ("a"/"A") and 999 entries are kept as typed; other values are capped at the maximum
                boolean skipLimit;
                try {
                    // Matching is by substring, so any text containing "999", such as "1999", also
                    // skips the cap, is stored as typed and counts as absent in the total.
                    skipLimit = s.toString().length() == 0 || s.toString().contains("a") || s.toString().contains("A") || s.toString().contains("999");
                } catch (Exception e) {
                    // If reading the text throws, the field is reset to "0" and "0" is saved with
                    // no cap check.
                    txtIntMark.setText("0");
                    skipLimit = true;
                    s = "0";
                }
                if (!skipLimit) {
                    try {
                        // Cap example: with internalMaxMark "20", typing "25" replaces the text with "20" and
                        // stores "20". The nested setText re-runs this watcher with a value that
                        // is now in range. If either value does not parse, the text is kept as
                        // typed.
                        if (Double.parseDouble(s.toString()) > Double.parseDouble(marksData.internalMaxMark)) {
                            txtIntMark.setText(marksData.internalMaxMark);
                            // Replacing s means this outer call also goes on to recompute the
                            // total and save the maximum, after the nested call has already saved
                            // it once.
                            s = marksData.internalMaxMark;
                        }
                    } catch (Exception e) {
                    }
                }
                try {
                    // Internal and practical count as 0 when blank or absent, while external uses
                    // 999 as a marker for absent. Example: internal 15, practical 10 and external
                    // 40 give "65.0", since String.valueOf on a double keeps the decimal. If any
                    // field fails to parse, the total keeps its old text.
                    double internal = s.toString().length() > 0 ? (s.toString().contains("a") || s.toString().contains("A") || s.toString().contains("999")) ? 0.0d : Double.parseDouble(s.toString()) : 0.0d;
                    double practical = txtPracMark.getText().length() > 0 ? (txtPracMark.getText().toString().contains("a") || txtPracMark.getText().toString().contains("A") || txtPracMark.getText().toString().contains("999")) ? 0.0d : Double.parseDouble(txtPracMark.getText().toString()) : 0.0d;
                    double external = txtExtMark.getText().length() > 0 ? (txtExtMark.getText().toString().contains("a") || txtExtMark.getText().toString().contains("A") || txtExtMark.getText().toString().contains("999")) ? 999 : Double.parseDouble(txtExtMark.getText().toString()) : 0.0d;
                    if (external == 999) {
                        // Setting "A" fires the total watcher, which skips the cap and stores "A"
                        // in TotalMarks.
                        txtTolMark.setText("A");
                    } else {
                        // This fires the total watcher, which caps the sum and saves it to
                        // TotalMarks.
                        txtTolMark.setText(String.valueOf((internal + practical) + external));
                    }
                } catch (Exception e) {
                }
                // The capped value, or the text as typed, goes both onto the record, so a
                // re-inflated row shows it again after scrolling, and into the InternalMarks
                // column.
                marksData.internalMarks = s.toString();
                try {
                    database.execSQL("update Marks_Details_New set InternalMarks=? where Student_Id=? and subject_id=? and examtype_id=?",
                            new Object[]{s.toString(), marksData.studentId, marksData.subjectId, marksData.examTypeId});
                } catch (Exception e) {
                }
            }
        });
        txtPracMark.setText(marksData.practicalMarks);
        txtPracMark.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works like the internal watcher, but caps against practicalMaxMark and saves to
                // PracticalMarks.
                boolean skipLimit;
                try {
                    skipLimit = s.toString().length() == 0 || s.toString().contains("a") || s.toString().contains("A") || s.toString().contains("999");
                } catch (Exception e) {
                    txtPracMark.setText("0");
                    skipLimit = true;
                    s = "0";
                }
                if (!skipLimit) {
                    try {
                        if (Double.parseDouble(s.toString()) > Double.parseDouble(marksData.practicalMaxMark)) {
                            txtPracMark.setText(marksData.practicalMaxMark);
                            s = marksData.practicalMaxMark;
                        }
                    } catch (Exception e) {
                    }
                }
                try {
                    // The typed practical value is combined with the current text of the other two
                    // fields, and an absent practical counts as 0.
                    double practical = s.toString().length() > 0 ? (s.toString().contains("a") || s.toString().contains("A") || s.toString().contains("999")) ? 0.0d : Double.parseDouble(s.toString()) : 0.0d;
                    double internal = txtIntMark.getText().length() > 0 ? (txtIntMark.getText().toString().contains("a") || txtIntMark.getText().toString().contains("A") || txtIntMark.getText().toString().contains("999")) ? 0.0d : Double.parseDouble(txtIntMark.getText().toString()) : 0.0d;
                    // As in the other watchers, an absent external turns the total into "A".
                    double external = txtExtMark.getText().length() > 0 ? (txtExtMark.getText().toString().contains("a") || txtExtMark.getText().toString().contains("A") || txtExtMark.getText().toString().contains("999")) ? 999 : Double.parseDouble(txtExtMark.getText().toString()) : 0.0d;
                    txtTolMark.setText(external == 999 ? "A" : String.valueOf((internal + practical) + external));
                } catch (Exception e) {
                }
                marksData.practicalMarks = s.toString();
                try {
                    database.execSQL("update Marks_Details_New set PracticalMarks=? where Student_Id=? and subject_id=? and examtype_id=?",
                            new Object[]{s.toString(), marksData.studentId, marksData.subjectId, marksData.examTypeId});
                } catch (Exception e) {
                }
            }
        });
        txtExtMark.setText(marksData.externalMarks);
        txtExtMark.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same reset and cap rules as the other fields, against externalMaxMark. For
                // example, with "60" as the maximum, typing "75" shows and saves "60".
                boolean skipLimit;
                try {
                    skipLimit = s.toString().length() == 0 || s.toString().contains("a") || s.toString().contains("A") || s.toString().contains("999");
                } catch (Exception e) {
                    txtExtMark.setText("0");
                    skipLimit = true;
                    s = "0";
                }
                if (!skipLimit) {
                    try {
                        if (Double.parseDouble(s.toString()) > Double.parseDouble(marksData.externalMaxMark)) {
                            txtExtMark.setText(marksData.externalMaxMark);
                            s = marksData.externalMaxMark;
                        }
                    } catch (Exception e) {
                    }
                }
                try {
                    // Here the typed value itself decides the marker: "a", "A" or "999" in this
                    // field makes the total "A" whatever the other fields hold.
                    double external = s.toString().length() > 0 ? (s.toString().contains("a") || s.toString().contains("A") || s.toString().contains("999")) ? 999 : Double.parseDouble(s.toString()) : 0.0d;
                    double internal = txtIntMark.getText().length() > 0 ? (txtIntMark.getText().toString().contains("a") || txtIntMark.getText().toString().contains("A") || txtIntMark.getText().toString().contains("999")) ? 0.0d : Double.parseDouble(txtIntMark.getText().toString()) : 0.0d;
                    double practical = 0.0d;
                    // Practical is read with the same rules as in the other watchers, only written
                    // as an if.
                    if (txtPracMark.getText().length() > 0) {
                        practical = (txtPracMark.getText().toString().contains("a") || txtPracMark.getText().toString().contains("A") || txtPracMark.getText().toString().contains("999")) ? 0.0d : Double.parseDouble(txtPracMark.getText().toString());
                    }
                    if (external == 999) {
                        txtTolMark.setText("A");
                    } else {
                        double total = (internal + practical) + external;
                        txtTolMark.setText((internal == 0.0d && practical == 0.0d && (s.toString().contains("a") || s.toString().contains("A"))) ? s.toString() : String.valueOf(total));
                    }
                } catch (Exception e) {
                }
                // Saved to ExternalMarks even when the total could not be recomputed.
                marksData.externalMarks = s.toString();
                try {
                    database.execSQL("update Marks_Details_New set ExternalMarks=? where Student_Id=? and subject_id=? and examtype_id=?",
                            new Object[]{s.toString(), marksData.studentId, marksData.subjectId, marksData.examTypeId});
                } catch (Exception e) {
                }
            }
        });
        txtTolMark.setText(marksData.totalMarks);
        // Whether the total is typed or set by the other watchers, it is capped at totalMaxMark and
        // stored. Values containing "a", "A" or "999" are saved uncapped.
        txtTolMark.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean skipLimit;
                try {
                    skipLimit = s.toString().length() == 0 || s.toString().contains("a") || s.toString().contains("A") || s.toString().contains("999");
                } catch (Exception e) {
                    // If reading the text throws, the total is reset to "0" and "0" is stored.
                    txtTolMark.setText("0");
                    skipLimit = true;
                    s = "0";
                }
                if (!skipLimit) {
                    try {
                        // Example: a sum of "65.0" with totalMaxMark "50" becomes "50". The nested
                        // setText re-runs this watcher, which saves "50", and this call then saves
                        // it again.
                        if (Double.parseDouble(s.toString()) > Double.parseDouble(marksData.totalMaxMark)) {
                            txtTolMark.setText(marksData.totalMaxMark);
                            s = marksData.totalMaxMark;
                        }
                    } catch (Exception e) {
                    }
                }
                // The record is kept in step so that a redrawn row shows the last total.
                marksData.totalMarks = s.toString();
                try {
                    database.execSQL("update Marks_Details_New set TotalMarks=? where Student_Id=? and subject_id=? and examtype_id=?",
                            new Object[]{s.toString(), marksData.studentId, marksData.subjectId, marksData.examTypeId});
                } catch (Exception e) {
                }
            }
        });
        // Return the completed converted_view to render on screen
        return convertView;
    }
}
