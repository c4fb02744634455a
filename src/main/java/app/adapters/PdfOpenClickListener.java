/*
 * Hands one entry's download URL to an external viewer as application/pdf, starting it from the
 * adapter's activity.
 */
package app.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.circular.model.EntryRecord;

public class PdfOpenClickListener implements View.OnClickListener {
    public final PdfAdapter adapter;
    public final EntryRecord pdf;

    public PdfOpenClickListener(PdfAdapter adapter, EntryRecord pdf) {
        this.adapter = adapter;
        this.pdf = pdf;
    }

    @Override
    public void onClick(View v) {
        // pdf.downloadUrl is the document URL, handed to any viewer for application/pdf.
        // toString throws if downloadUrl is null.
        String pdfURL = pdf.downloadUrl.toString();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags two lines below replaces every flag, so FLAG_ACTIVITY_NEW_TASK added here is no
        // longer set when startActivity runs.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse(pdfURL), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // If no installed app handles application/pdf, startActivity throws
        // ActivityNotFoundException, and nothing here catches it.
        adapter.activity.startActivity(intent);
    }
}
