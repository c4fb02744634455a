/*
 * Builds a dialog with no title bar from code. A vertical layout holds a title, two outlined text
 * inputs and a button row with Cancel before Done. Views are public fields and are also returned
 * by getters, so callers set text, listeners and visibility themselves and theme the dialog with
 * the colour setters. Every setter writes to a view the constructor created, so the dialog is
 * usable only once the constructor has run.
 */
package app.prefs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small input dialog built in code. Every view starts hidden (GONE), and callers show the ones
 * their form uses: a link input with a Done button, or a reply with comments, marks, Submit and
 * Cancel.
 */
public class LinkInputDialog extends Dialog {

    public LinearLayout layout;
    public TextView titleView;
    // The link, or the comments of a reply
    public EditText inputField;
    public EditText marksInput;
    // Done, or Submit of a reply
    public TextView doneButton;
    public TextView cancelButton;

    public LinkInputDialog(Activity activity) {
        super(activity);
        // The title feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These padding values are pixels, not dp, so spacing varies with screen density.
        layout.setPadding(40, 40, 40, 40);
        titleView = new TextView(activity);
        titleView.setTextSize(18);
        inputField = createInput(activity);
        marksInput = createInput(activity);
        LinearLayout buttons = new LinearLayout(activity);
        // Gravity.END puts the buttons at the end edge, which is the right side in left-to-right
        // layouts.
        buttons.setGravity(Gravity.END);
        cancelButton = new TextView(activity);
        cancelButton.setPadding(30, 20, 30, 20);
        doneButton = new TextView(activity);
        doneButton.setPadding(30, 20, 30, 20);
        // Cancel is added first, so Done sits at the end.
        buttons.addView(cancelButton);
        buttons.addView(doneButton);
        // The buttons row itself stays visible but shows nothing until a caller makes a button
        // visible.
        for (View view : new View[]{titleView, inputField, marksInput, cancelButton, doneButton}) {
            view.setVisibility(View.GONE);
        }
        layout.addView(titleView);
        layout.addView(inputField);
        layout.addView(marksInput);
        layout.addView(buttons);
        setContentView(layout);
    }

    // An input with an outlined background, whose outline callers recolour through its
    // GradientDrawable
    public EditText createInput(Activity activity) {
        EditText input = new EditText(activity);
        GradientDrawable outline = new GradientDrawable();
        // The stroke is 5 pixels wide; setInputBorderColor recolours it and keeps the width at 5.
        outline.setStroke(5, 0xff000000);
        input.setBackground(outline);
        input.setPadding(20, 20, 20, 20);
        return input;
    }

    /**
     * getLink and getCommentsInput read the same field, so one dialog serves only one of the two
     * forms.
     */
    public String getLink() {
        return inputField.getText().toString();
    }

    public TextView getTitle() {
        return titleView;
    }

    public EditText getCommentsInput() {
        return inputField;
    }

    public EditText getMarksInput() {
        return marksInput;
    }

    public TextView getSubmitButton() {
        return doneButton;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * This colours the layout that holds every view, not the dialog window around it.
     */
    public void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    /**
     * These input setters act on inputField only; marksInput keeps its default text colours and
     * outline.
     */
    public void setInputTextColor(int color) {
        inputField.setTextColor(color);
    }

    public void setInputHintColor(int color) {
        inputField.setHintTextColor(color);
    }

    /**
     * The cast relies on the GradientDrawable set in createInput. Any other background on
     * inputField would throw ClassCastException here.
     */
    public void setInputBorderColor(int color) {
        ((GradientDrawable) inputField.getBackground()).setStroke(5, color);
    }

    /**
     * Sets a flat colour on Done, replacing any earlier background it had.
     */
    public void setDoneButtonColor(int color) {
        doneButton.setBackgroundColor(color);
    }

    public void setDoneTextColor(int color) {
        doneButton.setTextColor(color);
    }

    public void setCancelColor(int color) {
        cancelButton.setTextColor(color);
    }
}
