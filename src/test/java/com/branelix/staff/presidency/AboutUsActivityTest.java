/*
 * Checks that the about screen fills its eight institution text fields and two images from the
 * service, and saves the school name and logo url into School_Details. A second instance opened
 * after going offline must show the same text, which can then come only from what the first run
 * stored. details flattens the text views into one comparable string.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    /**
     * The order of ids fixes the order of fields in the result, and each field is followed by '|',
     * so the string always ends with one.
     */
    private static String details(AboutUsActivity about) {
        int[] ids = {R.id.about_institution_name_textview, R.id.about_institution_description_textview,
                R.id.about_institution_website_textview, R.id.about_institution_contact_person_textview,
                R.id.about_institution_contact_mobile_textview, R.id.about_institution_contact_landline_textview,
                R.id.about_institution_contact_email_textview, R.id.about_institution_address_textview};
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(((TextView) about.findViewById(id)).getText()).append('|');
        }
        return s.toString();
    }

    @Test
    public void schoolDetailsComeFromTheServiceAndAreShownOffline() throws Exception {
        TestHost.registeredStaff();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ImageView logo = about.findViewById(R.id.about_institution_logo_imageview);
        ImageView vision = about.findViewById(R.id.about_institution_vision_imageview);
        // Waits until both images have loaded before reading any text view.
        TestHost.waitFor(() -> TestHost.loaded(logo) && TestHost.loaded(vision));
        String expected = "Greenfield Public School|https://www.schoolportal.example/|Greenfield Public School|R. Srinivasan|"
                + "9840012345|044-24901234|office@greenfield.example|12 Lake Road, Chennai 600001|";
        assertEquals(expected, details(about));
        // Reads the stored row directly to prove the details were saved, not just displayed.
        Cursor c = TestHost.database().rawQuery("SELECT Schoolname,Schoollogourl FROM School_Details", null);
        c.moveToFirst();
        // Name and logo url are joined with a space so one assertion covers both columns of the
        // first row.
        assertEquals("Greenfield Public School https://www.schoolportal.example/files/logo.png", c.getString(0) + " " + c.getString(1));
        c.close();

        // A brand-new activity offline must rebuild exactly the same eight fields from the
        // database.
        MainActivityTest.offline();
        assertEquals(expected, details(Robolectric.buildActivity(AboutUsActivity.class).setup().get()));
    }
}
