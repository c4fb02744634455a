/*
 * Opens a history row's attachment in another app when its action view is tapped. The view's tag
 * is written by HistoryAdapter as "<type>~<link>" and is split into a type and a link. The type,
 * compared without case, picks a MIME type for an ACTION_VIEW intent, and the adapter's activity
 * starts it. A failed start shows an "Invalid format" toast, while a bad tag is swallowed by the
 * outer catch with no message.
 */
package app.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public class AttachmentClickListener implements View.OnClickListener {

    public final HistoryAdapter adapter;

    public AttachmentClickListener(HistoryAdapter adapter) {

        this.adapter = adapter;

    }

    @Override
    public void onClick(View view) {

        try {

            // Tag format: "<type>~<link>"
            String tag = view.getTag().toString();

            // A null tag throws on the line above, and a tag with no "~" makes split[1] throw; the
            // outer catch ends both without a message. Only the first two pieces are used, so a
            // link that itself holds a "~" is cut at that point.
            String split[] = tag.split("~");

            String format = split[0];
            String link = split[1];

            // Types outside the five handled here, such as "message", fall through every branch
            // and the tap does nothing.
            if (format.toLowerCase().equals("image")) {

                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse(link), "image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    adapter.activity.startActivity(intent);

                } catch (Exception e) {

                    // Reached when no app can handle the intent or the start fails in some other
                    // way.
                    Toast.makeText(adapter.activity, "Invalid format", Toast.LENGTH_LONG).show();
                }

            } else if (format.toLowerCase().equals("pdf")) {

                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse(link), "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    adapter.activity.startActivity(intent);

                } catch (Exception e) {

                    Toast.makeText(adapter.activity, "Invalid format", Toast.LENGTH_LONG).show();
                }

            } else if (format.toLowerCase().equals("audio")) {

                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse(link), "audio/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    adapter.activity.startActivity(intent);

                } catch (Exception e) {

                    Toast.makeText(adapter.activity, "Invalid format", Toast.LENGTH_LONG).show();
                }

            } else if (format.toLowerCase().equals("video")) {

                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse(link), "video/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    adapter.activity.startActivity(intent);

                } catch (Exception e) {

                    Toast.makeText(adapter.activity, "Invalid format", Toast.LENGTH_LONG).show();
                }

            } else if (format.toLowerCase().equals("youtube")) {

                try {

                    // No MIME type is set here, so the link is resolved as a plain URL by
                    // whichever app handles it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    adapter.activity.startActivity(intent);

                } catch (Exception e) {

                    Toast.makeText(adapter.activity, "Invalid format", Toast.LENGTH_LONG).show();
                }

            }


        } catch (Exception e) {

        }

    }
}
