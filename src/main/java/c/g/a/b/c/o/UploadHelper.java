/*
 * State lives only in the static uploadDialog field, so calls must run in order: showUploadDialog
 * first, dismissUploadDialog after. Calling dismiss before any show dereferences null. copy and
 * playlistKeyword are stateless helpers kept beside it.
 */
package c.g.a.b.c.o;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers shared by the upload screens: the upload progress dialog, a stream copy and the YouTube
 * keyword of a playlist.
 */
public class UploadHelper {

    // The upload progress dialog. showUploadDialog shows it, the screens write the percentage
    // into it and dismissUploadDialog closes it.
    public static ProgressDialog uploadDialog;

    public static void showUploadDialog(Activity activity) {
        // Each call builds a new dialog and overwrites the field, so dismissUploadDialog closes
        // only the most recent one.
        uploadDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
        // Not cancelable, so neither the back key nor an outside tap can hide it mid-upload.
        uploadDialog.setCancelable(false);
        uploadDialog.setMessage("Please wait Uploading...");
        uploadDialog.show();
    }

    public static void dismissUploadDialog() {
        uploadDialog.dismiss();
    }

    // Copies everything from in to out. Neither stream is closed.
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int bytesRead;
        // read returns -1 only at end of stream. Writing just bytesRead keeps a short final read
        // from adding stale buffer bytes.
        while ((bytesRead = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
        }
    }

    // The keyword tag of a playlist: "mcampus" followed by the id without its leading "PL" and
    // without non-word characters, cut to 30 characters.
    public static String playlistKeyword(String playlistId) {
        // Example: "PLab-12_x" becomes "ab-12_x", then loses the hyphen to give "mcampusab12_x"
        // (13 chars, kept whole). Since "mcampus" takes 7, at most 23 id characters survive the
        // cut.
        String id = playlistId.startsWith("PL") ? playlistId.substring(2) : playlistId;
        String keyword = "mcampus" + id.replaceAll("\\W", "");
        return keyword.length() > 30 ? keyword.substring(0, 30) : keyword;
    }
}
