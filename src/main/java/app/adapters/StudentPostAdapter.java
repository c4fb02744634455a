/*
 * Shows student activity posts in a RecyclerView. Each row gets an icon for its attachment type
 * and two buttons whose tags pack the post's ids for their click listeners. PostReplyTask sends a
 * staff reply to a web service in the background and shows a success or failure dialog. The
 * constructor opens the local HIFISTAFF database, and each view holder reads the staff id from
 * Registration_Details into the shared staffId field.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branelix.staff.presidency.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.circular.model.PostItem;

public class StudentPostAdapter extends RecyclerView.Adapter<StudentPostAdapter.PostViewHolder> {

    public Activity activity;
    public ArrayList<PostItem> posts;

    public SQLiteDatabase database;

    /**
     * Filled by PostViewHolder from the first Registration_Details row. It stays null if that
     * query fails or the table is empty.
     */
    public String staffId;

    public StudentPostAdapter(Activity activity, ArrayList<PostItem> posts) {
        this.activity = activity;
        this.posts = posts;

        try {
            this.database = activity.openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        } catch (Exception ex) {
        }
    }


    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_list_activity_student_post, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PostViewHolder holder, int position) {
        PostItem post = posts.get(position);

        holder.studentNameView.setText(post.studentName + "\t" + post.regNo);
        holder.dateTimeView.setText(post.dateTime);
        holder.descriptionView.setText(post.comments);
        holder.markView.setText(post.mark);
        // Only "0" changes visibility; any other value leaves the icon as the recycled holder last
        // had it.
        if ("0".equals(post.verified))
            holder.verifiedIcon.setVisibility(View.GONE);


        // "Text" and "Message" both become "Message", and other types pass through; for example,
        // "Video" stays "Video" and is matched case-insensitively below.
        String postType = post.type.equals("Text") || post.type.equals("Message") ? "Message" : post.type;

        // A type outside these six cases keeps whatever icon the recycled holder showed before.
        switch (postType.toLowerCase()) {
            case "message":
                holder.nextButton.setImageResource(R.drawable.ic_msgng);
                break;
            case "video":
                holder.nextButton.setImageResource(R.drawable.ic_video_black);
                break;
            case "audio":
                holder.nextButton.setImageResource(R.drawable.ic_audio);
                break;
            case "image":
                holder.nextButton.setImageResource(R.drawable.ic_image);
                break;
            case "pdf":
                holder.nextButton.setImageResource(R.drawable.ic_pdf);
                break;
            case "youtube":
                holder.nextButton.setImageResource(R.drawable.ic_youtube);
                break;
        }

        // The two tags hold the same fields in different orders: this one is
        // activityId~type~studentId~activityType, the post button's is
        // activityId~studentId~type~activityType. For example, 7~Video~42~A versus 7~42~Video~A,
        // so readers of each tag must split it in its own order.
        holder.nextButton.setTag(post.activityId + "~" + postType + "~" + post.studentId + "~" + post.activityType);
        holder.nextButton.setOnClickListener(new AttachmentOpenListener(this));

        holder.postButton.setTag(post.activityId + "~" + post.studentId + "~" + postType + "~" + post.activityType);
        holder.postButton.setOnClickListener(new PostOptionsListener(this));
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Takes five strings in execute order: staff id, activity id, student id, comments, points.
     * Index 1 is sent as activity_id and index 2 as student_id.
     */
    public class PostReplyTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {

            super.onPreExecute();
            // The dialog cannot be cancelled by the user; only onPostExecute dismisses it.
            progressDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait processing...");
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            String status = "";
            BufferedReader reader = null;
            try {
                final String link = "https://www.staffportal.example/StaffMobile/Mobile_Staff_Insert_StaffReplyStudentActivityPost?";
                URL url = new URL(link);
                // Reading a header field makes this probe connection connect and fetch response
                // headers; nothing is posted on it.
                URLConnection urlConn = url.openConnection();
                String server = urlConn.getHeaderField("Server");
                // A missing Server header is treated as no connectivity
                if (server == null || server == "") {
                    return "404";
                }

                // The post uses a second connection because the probe connection has already
                // connected.
                URL postUrl = new URL(link);
                URLConnection postConn = postUrl.openConnection();

                // A connect timeout of zero means wait with no limit.
                postConn.setConnectTimeout(0);
                postConn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(postConn.getOutputStream());
                // The body starts with & and includes the school code from string resources. Each
                // value goes through encodeParam, so a null argument is sent as the text null.
                wr.write("&staff_id=" + encodeParam(strings[0]) + "&schoolcode=" + encodeParam(activity.getString(R.string.schoolcode)) + "&student_id=" + encodeParam(strings[2]) + "&activity_id=" + encodeParam(strings[1]) + "&comments=" + encodeParam(strings[3]) + "&points=" + encodeParam(strings[4]));
                wr.flush();

                reader = new BufferedReader(
                        new InputStreamReader(postConn.getInputStream()));

                StringBuilder builder = new StringBuilder();
                String line = "";
                // Lines are joined without separators, and the whole reply body becomes the status
                // string.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
                status = builder.toString();
            } catch (Exception ex) {
                // Any exception also yields "404", so a server body of exactly 404 and a local
                // failure end up on the same dialog.
                status = "404";
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception ex) {
                }
            }
            return status;

        }

        /**
         * Form-encodes as UTF-8; for example, "good work" becomes good+work.
         */
        private String encodeParam(String value) throws java.io.UnsupportedEncodingException {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }

        @Override
        public void onProgressUpdate(String... strings) {
            super.onProgressUpdate(strings);

        }

        @Override
        public void onPostExecute(String status) {
            super.onPostExecute(status);

            try {


                // Every status except "404", including an empty reply, is reported as a successful
                // post.
                if (status.equals("404")) {
                    progressDialog.dismiss();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
                    alertDialogBuilder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Close", new ErrorDialogListener(PostReplyTask.this));
                    alertDialogBuilder.show();
                } else {
                    progressDialog.dismiss();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
                    alertDialogBuilder.setMessage("Successfully Posted.");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Close", new SuccessDialogListener(PostReplyTask.this));
                    alertDialogBuilder.show();
                }

            } catch (Exception ex) {
                // If showing an alert throws, the progress dialog is still dismissed so the screen
                // is not left blocked.
                progressDialog.dismiss();
            }

        }

    }

    /**
     * An inner class, so each holder reads the adapter's database and writes its staffId field.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {

        public TextView studentNameView;
        public TextView dateTimeView;
        public TextView descriptionView;
        public TextView markView;
        public ImageView nextButton;
        public ImageView postButton;
        public ImageView verifiedIcon;

        public PostViewHolder(View view) {
            super(view);
            studentNameView = view.findViewById(R.id.createClassName);
            dateTimeView = view.findViewById(R.id.createDateTime);
            descriptionView = view.findViewById(R.id.createDescription);
            nextButton = view.findViewById(R.id.btnNext);
            postButton = view.findViewById(R.id.btnPost);
            verifiedIcon = view.findViewById(R.id.imgVerified);
            markView = view.findViewById(R.id.txtMark);

            try {
                // Runs for every holder created and keeps only the first row's StaffId. If
                // rawQuery throws, staffId keeps its earlier value.
                Cursor cursor = database.rawQuery("SELECT StaffId FROM Registration_Details", null);
                if (cursor.moveToFirst()) {
                    staffId = cursor.getString(0);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
            }
        }
    }
}
