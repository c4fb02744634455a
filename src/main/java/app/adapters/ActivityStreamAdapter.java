/*
 * Shows a stream of class activities as rows with a title, a date, a post count and a type icon.
 * The row data comes from a list of ItemRecord, and the post count can be replaced by a count from
 * the local SQLite database opened in the constructor. Each row's button and count view carry a
 * "type~activityId" tag that PostOptionsClickListener and StudentPostClickListener read. Each view
 * holder reads the staff id into the shared staffId field. DeleteActivityTask sends the delete
 * request to the server and, when the reply is not "404", reopens ShowClassworkActivity.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelix.staff.presidency.R;
import com.branelix.staff.presidency.classworkactivity.ShowClassworkActivity;

import app.circular.model.ItemRecord;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ActivityStreamAdapter extends RecyclerView.Adapter {

    public ArrayList<ItemRecord> activities;
    public Activity activity;
    /**
     * Stays null if opening fails; every query below then throws into its own catch block instead
     * of stopping the list.
     */
    public SQLiteDatabase database;
    /**
     * Set from the first Registration_Details row whenever a StreamViewHolder is built, so it is
     * still null before any row has been created; the delete path in PostOptionsClickListener
     * sends it as the staff id.
     */
    public String staffId;

    public ActivityStreamAdapter(Activity activity, ArrayList<ItemRecord> activities) {
        this.activity = activity;
        this.activities = activities;
        try {
            // Opened once per adapter and never closed here; a failure to open is swallowed.
            database = activity.openOrCreateDatabase("HIFISTAFF",
                    activity.MODE_PRIVATE, null);
        } catch (Exception ex) {}
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_list_activity_stream, parent, false);
        return new StreamViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StreamViewHolder streamViewHolder = (StreamViewHolder) holder;
        ItemRecord item = activities.get(position);
        streamViewHolder.titleView.setText(item.topic);
        streamViewHolder.dateView.setText(item.createdTime);
        // Tag format is type, then "~", then the activity id, for example "Share~17".
        // PostOptionsClickListener splits it on "~" and also matches it with contains.
        streamViewHolder.nextButton.setTag(item.type + "~" + item.activityId);
        // Default text from the server's count; it is kept unless the local comment count below is
        // positive.
        streamViewHolder.commentView.setText(item.postCount + " Post(s)");
        streamViewHolder.commentView.setTag(item.type + "~" + item.activityId);
        streamViewHolder.nextButton.setOnClickListener(new PostOptionsClickListener(this));
        int count = 0;

        try {

            // Counts comment rows stored on the device for this activity id.
            String countQuery = "SELECT count(*) FROM ClassActivityComments where Activity_Id=?";
            Cursor countCursor = database.rawQuery(countQuery, new String[]{item.activityId});


            if (countCursor.moveToFirst()) {

                count = countCursor.getInt(0);
            }


            countCursor.close();

            // Only a positive count replaces the text, and it does so without the suffix: with
            // postCount 3 and 5 local rows the view shows "5", with 0 local rows it keeps "3
            // Post(s)".
            if (count > 0) {
                streamViewHolder.commentView.setText(String.valueOf(count));


            }
        } catch (Exception ignored) {
        }

        streamViewHolder.commentView.setOnClickListener(new StudentPostClickListener(this));

        // Any other type sets no image, so the view keeps whatever the layout or a previously
        // bound row left in it.
        if (item.type.equals("Share")) {
            streamViewHolder.iconView.setImageResource(R.drawable.ic_homework_blue);
        } else if (item.type.equals("Assessment")) {
            streamViewHolder.iconView.setImageResource(R.drawable.quantum_gm_ic_assignment_gm_blue_24);
        } else if (item.type.equals("Question")) {
            streamViewHolder.iconView.setImageResource(R.drawable.quantum_ic_live_help_grey600_24);
        }
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    /**
     * Holds the views of one row; its constructor also refreshes the adapter-wide staffId.
     */
    public class StreamViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView dateView;
        public ImageView nextButton;
        public ImageView iconView;
        public TextView commentView;

        public StreamViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.streamtxtTitle);
            commentView = v.findViewById(R.id.streamtxtComment);
            dateView = v.findViewById(R.id.streamtxtDate);
            nextButton = v.findViewById(R.id.btnNext);
            iconView = v.findViewById(R.id.streamImageView);
            // Runs once per created holder, not per bind, and each run writes the same first row
            // into staffId.
            try {
                Cursor cursor = database.rawQuery(
                        "SELECT StaffId FROM Registration_Details", null);
                if (cursor.moveToFirst()) {
                    staffId = cursor.getString(0);
                }
                cursor.close();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Takes five arguments in this order: staff id, class id, section id, subject id and activity
     * id. It returns the server's reply, or "404" when the host gives no Server header or any step
     * fails.
     */
    public class DeleteActivityTask extends
            AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg) {
            String response = "";
            String body = "";
            BufferedReader reader = null;

            try {
                URL url = new URL(
                        "https://api.staffportal.example/StaffMobile/Mobile_Staff_Delete_ActivityByAssessment?");
                // This first connection is only used to read the Server header, and reading the
                // header makes the request happen.
                URLConnection urlConn = url.openConnection();
                String server = urlConn.getHeaderField("Server");

                // no Server header means the host could not be reached
                if (server == null
                        || server == "") {
                    response = "404";
                } else {

                    URL postUrl = new URL(
                            "https://api.staffportal.example/StaffMobile/Mobile_Staff_Delete_ActivityByAssessment?");

                    URLConnection conn = postUrl.openConnection();

                    // A timeout of zero makes the connect wait without any limit.
                    conn.setConnectTimeout(0);
                    // Enabling output and writing a body turns the request into a POST.
                    conn.setDoOutput(true);

                    OutputStreamWriter wr = new OutputStreamWriter(
                            conn.getOutputStream());
                    // Builds a form-style body with a leading "&". For example, arguments
                    // {"S1","4","2","9","17"} give
                    // "&staff_id=S1&schoolcode=…&class_id=4&section_id=2&subject_id=9&activity_id=17",
                    // where the school code comes from a string resource.
                    body += "&staff_id=" + arg[0]
                            + "&schoolcode="
                            + activity.getString(R.string.schoolcode)
                            + "&class_id=" + arg[1]
                            + "&section_id=" + arg[2]
                            + "&subject_id=" + arg[3]
                            + "&activity_id=" + arg[4];

                    wr.write(body);
                    wr.flush();

                    // Reading the input sends the request; the lines are joined without separators
                    // into one reply string.
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    StringBuilder sb = new StringBuilder();
                    String line = "";

                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    response = sb.toString();
                }
            } catch (Exception ex) {
                // Any exception, including one while reading the reply, becomes the same "404"
                // result.
                response = "404";
            } finally {
                try {
                    // On success the reader was already closed, and on an early failure it is
                    // null; either way the exception lands in the empty catch.
                    reader.close();
                } catch (Exception ex) {
                }
            }
            return response;
        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String serverResult) {
            super.onPostExecute(serverResult);
            try {
                // Only the exact string "404" counts as failure; any other reply, even an empty
                // body, takes the success branch.
                if (serverResult.equals("404")) {
                    progressDialog.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Close",
                            new DismissDialogListener(this));
                    builder.show();

                } else {
                    progressDialog.dismiss();

                    // Finishing and restarting ShowClassworkActivity, with the transition disabled
                    // on both steps, reloads the stream without the deleted activity.
                    activity.finish();
                    activity.overridePendingTransition(0, 0);

                    Intent intent = new Intent(activity, ShowClassworkActivity.class);
                    activity.startActivity(intent);

                    activity.overridePendingTransition(0, 0);
                }
            } catch (Exception ex) {
                // Makes sure the spinner is dismissed even if showing the dialog or starting the
                // activity throws.
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Created on the UI thread before doInBackground runs; onPostExecute depends on it
            // being non-null.
            progressDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait processing...");
            progressDialog.show();
        }
    }
}
