/*
 * Handles a choice in the MarksActivity exam-type spinner. It looks up the chosen type's id and
 * flag in the local Exam_Type_New table for the activity's current class, then loads marks. When a
 * network is connected it starts LoadStudentMarksTask; offline it starts LoadLocalMarksTask if
 * Marks_Details_New already holds matching rows, or shows a blocking alert if not. It writes
 * examTypeId and examFlag back into the activity, so code that runs later reads the values set
 * here.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.branelix.staff.presidency.MarksActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class MarksExamTypeSelectListener implements MaterialSpinner.OnItemSelectedListener
{
  public final MarksActivity.FetchExamTypesTask host;
  
  public MarksExamTypeSelectListener(MarksActivity.FetchExamTypesTask task)
  {
    this.host = task;
  }
  
  @Override
  public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item)
  {
    String examType = (String)item;
    try
    {
      // Reset first so that a type with no matching row leaves the id at 0 and skips loading,
      // rather than reusing the previous selection's id.
      host.activity.examTypeId = 0;
      String query = "SELECT exam_type_id,exam_type_flag FROM Exam_Type_New where exam_type=? and class_id=" + host.activity.classId;
      // The type name is bound as a query argument. When several rows match, only the first is
      // read.
      Cursor cursor = host.activity.database.rawQuery(query, new String[] { String.valueOf(examType) });
      if (cursor.moveToFirst())
      {
        host.activity.examTypeId = cursor.getInt(0);
        // A null flag column throws here, and the catch below ends the handler.
        host.activity.examFlag = cursor.getString(1).trim();
      }
      cursor.close();
      // Both ids must be positive. For example, examTypeId 0 from a missing row clears the list
      // instead of loading anything.
      if ((host.activity.examTypeId > 0) && (host.activity.classId > 0))
      {
        NetworkInfo networkInfo = ((ConnectivityManager)host.activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if ((networkInfo != null) && (networkInfo.isConnected()))
        {
          // The four ids go in as strings in the order class, section, subject, exam type.
          host.activity.new LoadStudentMarksTask().execute(new String[] { String.valueOf(host.activity.classId), String.valueOf(host.activity.sectionId), String.valueOf(host.activity.subjectId), String.valueOf(host.activity.examTypeId) });
        }
        else
        {
          // Offline: use locally stored marks if there are any
          Cursor marksCursor = host.activity.database.rawQuery("select * from Marks_Details_New where class_id=" + host.activity.classId + " and section_id=" + host.activity.sectionId + " and subject_id=" + host.activity.subjectId + " and ExamType_Id=" + host.activity.examTypeId, null);
          // Only the row count is needed, so the cursor is closed before the branch.
          int count = marksCursor.getCount();
          marksCursor.close();
          if (count == 0)
          {
            AlertDialog.Builder builder = new AlertDialog.Builder(host.activity, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage("Please enable Internet Connectivity!!");
            builder.setCancelable(false);
            // The dialog is not cancelable, so this button is the only way to close it.
            builder.setPositiveButton("Close", new MarksSpinnerErrorCancelListener(this));
            builder.show();
          }
          else
          {
            // Started with an empty argument array.
            host.activity.new LoadLocalMarksTask().execute(new String[0]);
          }
        }
      }
      else
      {
        // Clearing the adapter stops marks from an earlier selection from staying on screen.
        host.activity.marksList.setAdapter(null);
      }
    }
    catch (Exception e)
    {
      // The lookup failed: the previous exam's marks are cleared and the user is told.
      host.activity.marksList.setAdapter(null);
      Toast.makeText(host.activity, "No Records Available.", Toast.LENGTH_LONG).show();
    }
  }
}
