package c.i.a.a.classwork;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;

import app.prefs.LinkInputDialog;

import androidx.appcompat.widget.PopupMenu;

import com.branelix.staff.presidency.classworkactivity.ClassHomeworkQuestionActivity;

// the attachment pop up menu of the class homework question activity
public class QuestionMenuListener implements PopupMenu.OnMenuItemClickListener {

    private final ClassHomeworkQuestionActivity activity;


    /**
     * The menu writes its state into the activity's public fields: the message type and the
     * selected camera uri.
     */
    public QuestionMenuListener(ClassHomeworkQuestionActivity activity)
    {
        this.activity = activity;
    }

    // The on menu item click listener
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Items are matched by id 0 to 7, so the menu must add its items with exactly these ids.
        // Any other id does nothing.
        switch (item.getItemId())
        {
            case 0:
                // The message type is set before the picker starts so the result handler knows
                // what came back. It stays set if the user cancels.
                this.activity.msgType = "Image";
                // me open the camera to take a picture

                 try {
                     // create an intent
                     Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                     // get the pending / action file uri
                     this.activity.contentValues = new ContentValues();
                     // The empty image row is made first so the camera writes into that uri. With
                     // EXTRA_OUTPUT the result may carry no data, so the handler has to read
                     // selectedUri.
                     this.activity.contentValues.put(MediaStore.Images.Media.TITLE, "New Picture");
                     //this is the actual picture data description
                     this.activity.contentValues.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                     // add it to the external dir
                     this.activity.selectedUri = this.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.activity.contentValues);
                     // add the extra content
                     openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.activity.selectedUri);
                     // open camera
                     this.activity.startActivityForResult(openCameraIntent, this.activity.cameraRequestCode);

                 }catch (Exception e)
                 {
                     // the camera could not be opened, ignore
                 }
            break;

            case 1:
                this.activity.msgType = "Image";

                // me open the gallery and allow me pick multiple pics

                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Multiple selection is allowed, so the result may hold several uris instead of
                // one.
                galleryIntent.setType("image/*");
                // request for multiple images in case
                galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                this.activity.startActivityForResult(Intent.createChooser(galleryIntent, "Select File"), this.activity.imageRequestCode);

            break;

            case 2:

                this.activity.msgType = "Pdf";

                // open the pdf intent and wait for the user to select the desired pdf file

                Intent pdfIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pdfIntent.setType("application/pdf");
                // Limits the picker to files that can be opened as a stream.
                pdfIntent.addCategory(Intent.CATEGORY_OPENABLE);

                this.activity.startActivityForResult(pdfIntent, this.activity.pdfRequestCode);

            break;

            case 3:
                this.activity.msgType = "Audio";
                 this.activity.startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), "Select Audio"), this.activity.audioRequestCode);

            break;

            case 4:
                    this.activity.msgType = "Video";
                     // open video picker intent
                     Intent videoIntent = new Intent(Intent.ACTION_GET_CONTENT);
                     videoIntent.setType("video/*");
                     // Picked videos and camera videos from case 7 both come back under
                     // videoRequestCode.
                     this.activity.startActivityForResult(Intent.createChooser(videoIntent, "Select Video"), this.activity.videoRequestCode);

            break;


            case 5:
                    this.activity.msgType = "Youtube";

                     // A new dialog is built on every click. Its confirm listener adds the typed
                     // link to attachedPaths.
                     LinkInputDialog videoLinkInputDialog = new LinkInputDialog(this.activity);

                     // the links dialog
                     videoLinkInputDialog.titleView.setVisibility(View.VISIBLE);
                     videoLinkInputDialog.titleView.setText("Video Link");
                     videoLinkInputDialog.setTitleTextColor(Color.parseColor("#000000"));
                     videoLinkInputDialog.setBackgroundColor(Color.parseColor("#f5f0e3"));

                     // the input text field
                     videoLinkInputDialog.inputField.setVisibility(View.VISIBLE); // enable it
                     videoLinkInputDialog.inputField.setHint("write your video link here ...");
                     videoLinkInputDialog.setInputTextColor(Color.parseColor("#000000"));
                     videoLinkInputDialog.setInputHintColor(Color.parseColor("#000000"));
                     videoLinkInputDialog.setInputBorderColor(Color.parseColor("#000000"));

                     // the done button / text field
                     videoLinkInputDialog.setDoneButtonColor(Color.parseColor("#fda77f"));
                     videoLinkInputDialog.setDoneTextColor(Color.parseColor("#000000"));
                     videoLinkInputDialog.doneButton.setVisibility(View.VISIBLE);
                     videoLinkInputDialog.doneButton.setText("Done"); // set the done button text

                     View.OnClickListener confirmVideoLinkListener = new QuestionLinkConfirmListener(this.activity, videoLinkInputDialog);

                     videoLinkInputDialog.doneButton.setVisibility(View.VISIBLE);
                     videoLinkInputDialog.doneButton.setOnClickListener(confirmVideoLinkListener);
                     videoLinkInputDialog.show();

            break;

            case 6:
                this.activity.msgType = "Audio";
                break;

            case 7:
                    // me open the camera to record a video
                    this.activity.msgType = "Video";

                    // start camera for video

                    Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // Quality 1 asks for high quality capture.
                    videoCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

                    // Without an app that can record video, nothing starts.
                    if (videoCaptureIntent.resolveActivity(activity.getPackageManager()) != null) {

                        this.activity.startActivityForResult(videoCaptureIntent, this.activity.videoRequestCode);
                    }

            break;
        }

        // Always reports the click as handled, even for an unknown id.
        return true;
    }
}
