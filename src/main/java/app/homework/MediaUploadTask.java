/*
 * Sends a notification as a hand-built multipart/form-data POST, optionally with a file, while a
 * progress dialog and a partial wake lock are held. onPreExecute runs on the UI thread, acquires
 * the lock and shows the dialog. doInBackground then writes the form fields, streams any file,
 * reads the reply and publishes percentages through onProgressUpdate. onPostExecute releases the
 * lock, dismisses the dialog and shows a success or error alert. The wakeLock, dialog, writer,
 * connection and boundary fields carry state between these steps, so they rely on the AsyncTask
 * call order.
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

public class MediaUploadTask extends AsyncTask {

    public Activity activity;
    public PowerManager.WakeLock wakeLock;
    /**
     * Opened in the first try block and used again in the second to read the status and the body.
     */
    public HttpURLConnection connection;
    public OutputStream outputStream;
    public PrintWriter writer;
    public ProgressDialog dialog;
    /**
     * Set once per run; every part header and the closing marker must repeat this exact value, and
     * the request's Content-Type announces it.
     */
    public String boundary;
    public String charset;
    @Override
    public Object doInBackground(Object[] rawParams) {
        // Copying into a String[] throws ArrayStoreException for any argument that is not a
        // String, and this line is outside both try blocks.
        String[] params = java.util.Arrays.copyOf(rawParams, rawParams.length, String[].class);
        String resultString = "";
        try {
            charset = "UTF-8";
            boundary = "===" + System.currentTimeMillis() + "===";
            URL url = new URL(activity.getString(R.string.generalurl));
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="
                    + boundary);
            outputStream = connection.getOutputStream();
            // PrintWriter's autoflush works only for println, printf and format, so every append
            // here depends on the explicit flush calls.
            writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
            // Adding section details
            writer.append("--" + boundary).append("\r\n");
            // Each text part is a boundary line, a Content-Disposition naming the field, a
            // Content-Type line, a blank line and the value. The same pattern repeats for
            // TypeOfMedia, Msg, UserId and SchoolCode.
            writer.append("Content-Disposition: form-data; name=\"SectionDetails\"").append("\r\n");
            writer.append("Content-Type: text/plain; charset=" + charset).append("\r\n");
            writer.append("\r\n");
            writer.append(params[1]).append("\r\n");
            writer.flush();
            // Adding Media type
            writer.append("--" + boundary).append("\r\n");
            writer.append("Content-Disposition: form-data; name=\"TypeOfMedia\"").append("\r\n");
            writer.append("Content-Type: text/plain; charset=" + charset).append("\r\n");
            writer.append("\r\n");
            writer.append(params[2]).append("\r\n");
            writer.flush();
            // Adding msg
            writer.append("--" + boundary).append("\r\n");
            writer.append("Content-Disposition: form-data; name=\"Msg\"").append("\r\n");
            writer.append("Content-Type: text/plain; charset=" + charset).append("\r\n");
            writer.append("\r\n");
            writer.append(params[3]).append("\r\n");
            writer.flush();
            // Adding user id
            writer.append("--" + boundary).append("\r\n");
            writer.append("Content-Disposition: form-data; name=\"UserId\"").append("\r\n");
            writer.append("Content-Type: text/plain; charset=" + charset).append("\r\n");
            writer.append("\r\n");
            writer.append(params[4]).append("\r\n");
            writer.flush();
            // Adding schoolcode
            writer.append("--" + boundary).append("\r\n");
            writer.append("Content-Disposition: form-data; name=\"SchoolCode\"").append("\r\n");
            writer.append("Content-Type: text/plain; charset=" + charset).append("\r\n");
            writer.append("\r\n");
            // The school code comes from a string resource, not from params.
            writer.append(activity.getString(R.string.schoolcode)).append("\r\n");
            writer.flush();
            // With "Youtube", params[0] is sent as YoutubeUrl and no file is sent. With "Msg", an
            // empty YoutubeUrl is sent and no file. Any other type sends an empty YoutubeUrl and
            // uploads params[0] as a file. The match is case-sensitive, so "youtube" takes the
            // file branch.
            if (params[2].equals("Youtube")) {
                // Adding utube
                writer.append("--" + boundary).append("\r\n");
                writer.append("Content-Disposition: form-data; name=\"YoutubeUrl\"").append("\r\n");
                writer.append("Content-Type: text/plain; charset=" + charset).append("\r\n");
                writer.append("\r\n");
                writer.append(params[0]).append("\r\n");
            } else if (!params[2].equals("Msg")) {
                // Adding empty utube
                writer.append("--" + boundary).append("\r\n");
                writer.append("Content-Disposition: form-data; name=\"YoutubeUrl\"").append("\r\n");
                writer.append("Content-Type: text/plain; charset=" + charset).append("\r\n");
                writer.append("\r\n");
                writer.append("").append("\r\n");
                writer.flush();
                String fileName = new File(params[0]).getName();
                writer.append("--" + boundary).append("\r\n");
                // The field name and the filename are both the last path segment; for example,
                // "/sdcard/a/clip.mp4" gives name="clip.mp4" and filename="clip.mp4".
                writer.append("Content-Disposition: form-data; name=\""
                        + new File(params[0]).getName() + "\"; filename=\"" + fileName + "\"")
                        .append("\r\n");
                // The type is guessed from the name's extension only, not from the file's content.
                writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName))
                        .append("\r\n");
                writer.append("Content-Transfer-Encoding: binary").append("\r\n");
                writer.append("\r\n");
                // The file bytes go straight to outputStream and bypass the writer's buffer, so
                // the headers must be flushed first or they would land after the data.
                writer.flush();

                FileInputStream inputStream = new FileInputStream(new File(params[0]));
                byte[] buffer = new byte[4096];
                int bytesRead = -1;
                long totalSize = new File(params[0]).length();
                int total = 0;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    total += bytesRead;
                    // Float division keeps small fractions. For example, 4096 of 16384 bytes gives
                    // 25, whereas integer division would give 0 until the last chunk. An empty
                    // file ends the loop at once, so the zero size is never divided by.
                    int progress = (int) ((float) total / totalSize * 100.0F);
                    dialog.setProgress(progress);
                    // Passing a String[] makes it the varargs array itself, which is why the cast
                    // to String[] in onProgressUpdate holds.
                    publishProgress(new String[]{String.valueOf(progress)});
                    outputStream.write(buffer, 0, bytesRead);
                }
                // The raw stream is flushed before the writer appends the CRLF that ends the file
                // part, which keeps the two in order.
                outputStream.flush();
                inputStream.close();
                writer.append("\r\n");
            } else {
                // Adding empty utube
                writer.append("--" + boundary).append("\r\n");
                writer.append("Content-Disposition: form-data; name=\"YoutubeUrl\"").append("\r\n");
                writer.append("Content-Type: text/plain; charset=" + charset).append("\r\n");
                writer.append("\r\n");
                writer.append("").append("\r\n");
            }
            writer.flush();
        } catch (Exception ee) {
            // The message becomes the result prefix; the second try still runs to close the body
            // and read any reply.
            resultString = ee.getMessage();
            // An exception without a message is still shown as a failure, not left as no result.
            if (resultString == null) {
                resultString = ee.toString();
            }
        }

        // Runs after both success and failure. If the writer or connection was never created, the
        // first call here throws, the empty catch swallows it, and resultString keeps the earlier
        // message.
        try {
            ArrayList<String> response = new ArrayList<String>();
            writer.append("\r\n").flush();
            // The closing delimiter is the boundary with a trailing "--", which ends the multipart
            // body.
            writer.append("--" + boundary + "--").append("\r\n");
            writer.close();
            // checks server's status code first
            int status = connection.getResponseCode();
            // Only a 200 reply has its body read. Any other status leaves response empty, so the
            // result is "" or the earlier error message.
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    response.add(line);
                }
                reader.close();
                connection.disconnect();
            }

            for (String result : response) {

                // readLine drops line endings, so a "1\n" reply becomes "1", and the lines "a" and
                // "b" become "ab".
                resultString = resultString + result;
            }
        } catch (Exception e) {
        }
        return resultString;
    }

    @Override
    public void onPostExecute(Object rawResult) {
        String result = (String) rawResult;
        super.onPostExecute(result);

        wakeLock.release();
        dialog.dismiss();
        // Success needs the whole result to equal "1". A reply of "0", a prefixed exception
        // message such as "Timeout1", or any extra line shows the raw text in the failure alert.
        if (result.equals("1")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                    AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage("Successfully Sent.");
            builder.setCancelable(false);
            // On OK, this listener finishes the activity and opens VoiceActivity.
            builder.setPositiveButton("OK", new VoiceNavigationListener(this));
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                    AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(result);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DismissClickListener(this));
            builder.show();
        }
    }

    @Override
    public void onProgressUpdate(Object[] rawValues) {
        String[] params = (String[]) rawValues;
        super.onProgressUpdate(params);
        dialog.setMessage(params[0] + "% Uploading...");
    }

    /**
     * The activity supplies the resources, the system service and the dialog context, and the
     * listeners reach it through this task.
     */
    public MediaUploadTask(Activity aActivity) {
        this.activity = aActivity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MediaUploadTask.class.getName());
        wakeLock.acquire();
        dialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
        // A dialog that cannot be cancelled stays up for the whole upload and is dismissed only in
        // onPostExecute.
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        // A maximum of 100 matches the 0 to 100 percentages computed in doInBackground.
        dialog.setMax(100);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("Please wait Uploading...");
        dialog.show();
    }
}
