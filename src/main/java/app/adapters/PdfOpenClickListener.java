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
        // pdf.author is read as the document URL and handed to any viewer for application/pdf.
        // toString throws if author is null.
        String pdfURL = pdf.author.toString();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse(pdfURL), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        adapter.activity.startActivity(intent);
    }
}
