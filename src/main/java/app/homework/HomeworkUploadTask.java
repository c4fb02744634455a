/*
 * Sends one classwork item to the staff service as a multipart/form-data POST off the UI thread
 * and reports the result in a dialog. onPreExecute takes a partial wake lock and shows a progress
 * dialog. doInBackground writes twelve text fields and the school code, then either link parts or
 * file parts, publishing percent progress for files. onPostExecute releases the lock, closes the
 * dialog and shows OK wired to ClassworkOpenListener or ClassworkLaunchListener. The connection,
 * writer, boundary and charset are fields shared with addTextPart, so addTextPart only works once
 * doInBackground has set them.
 */
package app.homework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.branelix.staff.presidency.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Uploads a classwork item that is not a video. Expects String params: [0] unused, [1] staff id,
 * [2] class id, [3] section id, [4] subject id, [5] assessment id, [6] topic, [7] title, [8]
 * description, [9] assessment type, [10] media type, [11] due date, [12] total marks. For
 * "Youtube" the paths are links, otherwise files ("Message" has none). The result string "1"
 * means success.
 */
public class HomeworkUploadTask extends AsyncTask<String, String, String> {

    /**
     * The activity is used for the school code string, the power service and both dialogs. The
     * listeners reach it through this task.
     */
    public Activity activity;
    // The room's classValue, handed back to ShowClassworkActivity
    public String classValue;
    /**
     * For "Youtube" each entry is sent as a link; otherwise each is a file path read from disk. An
     * empty list sends no link or file parts.
     */
    public ArrayList<String> paths;
    public PowerManager.WakeLock wakeLock;
    public HttpURLConnection connection;
    public OutputStream outputStream;
    public PrintWriter writer;
    public ProgressDialog dialog;
    public String boundary;
    public String charset;

    public HomeworkUploadTask(Activity aActivity, String classValue, ArrayList<String> aPaths) {
        this.activity = aActivity;
        this.classValue = classValue;
        this.paths = aPaths;
    }

    /**
     * Writes one form field in order: boundary line, headers, blank line, value, CRLF. Flushing
     * after each part pushes it onto the connection.
     */
    public void addTextPart(String name, String value) {
        writer.append("--" + boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append("\r\n");
        writer.append("Content-Type: text/plain; charset=" + charset).append("\r\n");
        writer.append("\r\n");
        writer.append(value).append("\r\n");
        writer.flush();
    }

    @Override
    public String doInBackground(String... params) {
        String resultString = "";
        try {
            charset = "UTF-8";
            // The timestamp gives each upload its own boundary. It also goes into the Content-Type
            // header below so the server can split the parts.
            boundary = "===" + System.currentTimeMillis() + "===";
            URL url = new URL("https://www.staffportal.example/StaffMobile/Mobile_Staff_Insert_NewHomeWorkActivity");
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            // setDoOutput(true) turns the request into a POST with a body.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="
                    + boundary);
            outputStream = connection.getOutputStream();
            // Autoflush on PrintWriter only covers println, printf and format, not append, so
            // every part flushes itself.
            writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
            String[] names = {"staff_id", "ClassId", "SectionId", "SubjectId", "AssessmentId",
                    "TopicName", "TopicTitle", "TopicDescription", "AssessmentType", "TypeOfMedia",
                    "DueDate", "TotalMarks"};
            // names[i] pairs with params[i + 1], so params[0] is skipped. For example, staff_id
            // takes params[1] and TotalMarks takes params[12], so params needs at least 13
            // entries.
            for (int i = 0; i < names.length; i++) {
                addTextPart(names[i], params[i + 1]);
            }
            addTextPart("SchoolCode", activity.getString(R.string.schoolcode));
            // params[10] is the media type, the same value just sent as TypeOfMedia.
            if (params[10].equals("Youtube")) {
                // One YoutubeUrl part per link
                for (String link : paths) {
                    addTextPart("YoutubeUrl", link);
                }
            } else {
                // The YoutubeUrl field is still sent, empty, so the form always carries it.
                addTextPart("YoutubeUrl", "");
                // The sum of all file sizes is the denominator for percent progress across every
                // file.
                long totalSize = 0;
                for (String path : paths) {
                    totalSize += new File(path).length();
                }
                long total = 0;
                // One file_name part per file
                for (String path : paths) {
                    String fileName = new File(path).getName();
                    writer.append("--" + boundary).append("\r\n");
                    writer.append("Content-Disposition: form-data; name=\"file_name\"; filename=\""
                            + fileName + "\"").append("\r\n");
                    // The MIME type is guessed from the file name's extension.
                    writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName))
                            .append("\r\n");
                    writer.append("Content-Transfer-Encoding: binary").append("\r\n");
                    writer.append("\r\n");
                    // The writer must be flushed before raw bytes go straight to outputStream.
                    writer.flush();
                    FileInputStream inputStream = new FileInputStream(new File(path));
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        // total keeps counting across files, so progress runs once from 0 to 100
                        // for the whole upload. For example, 250,000 of 1,000,000 bytes gives 25.
                        total += bytesRead;
                        outputStream.write(buffer, 0, bytesRead);
                        // Progress is published once per 4096-byte read; onProgressUpdate shows it
                        // on the UI thread.
                        publishProgress(String.valueOf((int) (total * 100 / totalSize)));
                    }
                    outputStream.flush();
                    inputStream.close();
                    // The CRLF ends the file's bytes before the next boundary line.
                    writer.append("\r\n");
                    writer.flush();
                }
            }
            // The trailing "--" marks the end of the multipart body. Closing the writer also
            // closes outputStream.
            writer.append("--" + boundary + "--").append("\r\n");
            writer.close();
            // The reply is read only on HTTP 200, lines joined with no separator
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    resultString = resultString + line;
                }
                reader.close();
            }
            connection.disconnect();
        } catch (Exception ee) {
            // The exception message becomes the result, which onPostExecute then shows as the
            // dialog text.
            resultString = ee.getMessage();
        }
        return resultString;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // wakeLock and dialog were set in onPreExecute, which always runs before this.
        wakeLock.release();
        dialog.dismiss();
        // Either way OK leaves for the room's classwork list.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false);
        // The joined reply must be exactly "1". Any other text, including "" from a non-200
        // status, is shown as the message.
        if ("1".equals(result)) {
            builder.setMessage("Successfully Sent.");
            // Both listeners get this task, which gives them activity and classValue.
            builder.setPositiveButton("OK", new ClassworkOpenListener(this));
        } else {
            builder.setMessage(result);
            builder.setPositiveButton("OK", new ClassworkLaunchListener(this));
        }
        builder.show();
    }

    @Override
    public void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // values[0] is the percent string from doInBackground, for example "25% Uploading...".
        dialog.setMessage(values[0] + "% Uploading...");
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground starts.
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the upload proceeds.
        wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HomeworkUploadTask.class.getName());
        // With no timeout, the lock is held until onPostExecute releases it.
        wakeLock.acquire();
        dialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
        // A dialog that cannot be cancelled keeps the user on this screen until the result
        // arrives.
        dialog.setCancelable(false);
        dialog.setMessage("Please wait Uploading...");
        dialog.show();
    }
}
