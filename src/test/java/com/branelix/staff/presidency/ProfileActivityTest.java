/*
 * Checks that the profile screen fills twenty-four fields from the service and stores the staff
 * details. MainActivity runs first because it stores the class-teacher rows and the photo the
 * profile shows. The test waits for its "StudentPic" preference before opening the profile.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void profileFillsTheFieldsFromTheServiceAndStoresThem() throws Exception {
        TestHost.registeredStaff();
        // the home screen stores the class-teacher rows and the photo that the profile shows
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this wait the profile could open before the photo preference exists.
        TestHost.waitFor(() -> home.getSharedPreferences("StudentPic", 0).contains("StudentPic"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView email = profile.findViewById(R.id.email);
        // Email is the last field checked, so a non-empty email is taken as the sign that the
        // service reply has filled the screen.
        TestHost.waitFor(() -> email.getText().length() > 0);
        // ids and expected are parallel arrays: each view id must show the string at the same
        // index.
        int[] ids = {R.id.std_name, R.id.txtClassName, R.id.father_name, R.id.mobileno, R.id.address, R.id.dob,
                R.id.bloodgroup, R.id.staff_code, R.id.qualification, R.id.category, R.id.designation, R.id.biorefno,
                R.id.gender, R.id.martialstatus, R.id.nationality, R.id.religion, R.id.community, R.id.caste,
                R.id.aadhaar, R.id.panno, R.id.pfno, R.id.emisno, R.id.dateofjoining, R.id.email};
        String[] expected = {"Anitha Raman", "VI|A", "K. Raman", "9876543210", "4 Temple Street, Chennai 600004",
                "14-06-1985", "B+", "ST012", "M.Sc., B.Ed.", "Teaching", "PG Assistant", "BIO1012", "Female", "Married",
                "Indian", "Hindu", "BC", "Mudaliar", "123412341234", "ABCPR1234K", "PF/TN/1012", "EMIS33012",
                "01-06-2010", "anitha.raman@greenfield.example"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((TextView) profile.findViewById(ids[i])).getText().toString());
        }
        // TestHost.loaded must report an image in the profile picture view.
        assertTrue(TestHost.loaded(profile.findViewById(R.id.profilePic)));
        // Staff_Details_New keeps the current and permanent addresses in separate columns; the
        // screen shows only the current one.
        Cursor c = TestHost.database().rawQuery("SELECT Staff_Name,CAddress,PAddress,Qualification FROM Staff_Details_New", null);
        c.moveToFirst();
        assertEquals("Anitha Raman|4 Temple Street, Chennai 600004|22 Main Road, Madurai 625001|M.Sc., B.Ed.",
                c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
        c.close();
    }
}
