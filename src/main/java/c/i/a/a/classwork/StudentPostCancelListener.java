package c.i.a.a.classwork;

import android.content.DialogInterface;

import com.branelix.staff.presidency.classworkactivity.ClassHomeworkStudentPostActivity;

// the cancel listener for the dialog of the student posts fetch task
    public class StudentPostCancelListener implements DialogInterface.OnClickListener {

        public StudentPostCancelListener(ClassHomeworkStudentPostActivity.FetchActivityPostsTask task)
        {
        }

        /**
         * cancel is used instead of dismiss, so any cancel listener set on the dialog also runs
         * before it closes.
         */
        @Override
        public void onClick(DialogInterface dialogInterface, int i)
        {
            // the user has clicked on the cancel button, close the dialog
            dialogInterface.cancel();
        }
    }
