/*
 * Callback contract for an upload: integer percent progress, completion, or failure with a
 * message.
 */
package app.circular.model;

public interface UploadListener {
    public void onProgress(int percent);

    public void onDone();

    public void onFailure(String m);
}
