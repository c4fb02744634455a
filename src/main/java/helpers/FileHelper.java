/*
 * Stateless static helpers. buildPath and sanitizeName append into the StringBuilder the caller
 * passes, so that builder keeps the appended text afterwards and each new result needs a fresh
 * builder.
 */
package helpers;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small helpers shared by the adapters and the classwork composers: row inflation, label
 * building, and the paths and names of attachment copies.
 */
public class FileHelper {

    // Inflates a row layout with the parent's context
    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attach) {
        // With attach false, root only supplies layout parameters and the caller adds the returned
        // view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attach);
    }

    // Starts a label, e.g. label("VOICE (").append(count).append(")")
    public static StringBuilder label(String text) {
        return new StringBuilder(text);
    }

    // The external storage directory followed by path, e.g. "/Branelix/Audio"
    public static String buildPath(StringBuilder sb, String path) {
        // Text already in sb stays in front. With an empty builder the result is the storage root
        // followed by path.
        return sb.append(Environment.getExternalStorageDirectory()).append(path).toString();
    }

    // Appends last to sb and replaces every match of regex, e.g. the non-alphanumerics of
    // class + section + subject names
    public static String sanitizeName(StringBuilder sb, String last, String regex, String replacement) {
        // The regex runs over the whole builder, not only last. A builder holding "VI B " plus
        // last "Mathematics", with regex "[^A-Za-z0-9]" and replacement "", gives
        // "VIBMathematics".
        return sb.append(last).toString().replaceAll(regex, replacement);
    }

    // name followed by extension, e.g. ".mp3"
    public static String withExtension(String name, String extension) {
        return name + extension;
    }
}
