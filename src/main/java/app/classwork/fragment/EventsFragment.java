/*
 * Shows a school's text events in a list, filled first from a local SQLite table and then, when
 * the device is online, from a web service whose answer replaces that table's rows. onCreateView
 * starts the background EventsTask, opens the database, wires the badge and back buttons, and
 * draws any cached rows at once. EventsTask later rebuilds the shared events list and the adapter
 * on the main thread. The database field is assigned after the task starts but before its
 * onPostExecute can run, because both happen on the main thread and onCreateView returns first.
 * The static events and currentEvent fields are shared by every instance.
 */
package app.classwork.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.EventsTextAdapter;
import app.circular.model.LabelTriple;

import com.branelix.staff.presidency.Dashboard;
import com.branelix.staff.presidency.MainActivity;
import com.branelix.staff.presidency.NoAlertsActivity;
import com.branelix.staff.presidency.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

public class EventsFragment extends Fragment {
    /**
     * Static, so the list outlives any one fragment; each load from the table or the service
     * replaces it with a new list rather than clearing it.
     */
    public static ArrayList<LabelTriple> events;
    /**
     * Scratch slot for the row being built; after a load it points at the last event added.
     */
    public static LabelTriple currentEvent;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public SQLiteDatabase database;
    public ImageBadgeView notificationBadge;
    /**
     * viewedCount is the number of rows cached in the event table; unreadCount is the stored
     * notification total minus that, e.g. a stored "12" with 5 cached rows gives 7.
     */
    public int  viewedCount=0,unreadCount=0;
    public TextView titleView;
    public ImageView backButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_events_text, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        titleView = rootView.findViewById(R.id.title);
        backButton = rootView.findViewById(R.id.back);

        titleView.setText(R.string.school_name);

        // Start with an empty list so the field is never null, even if both the cache path and the
        // network path are skipped.
        events = new ArrayList<>();
        try {
            ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            // getActiveNetworkInfo returns null when no network exists, hence the null check
            // before isConnected.
            boolean isConnected = networkInfo != null && networkInfo.isConnected();
            if (isConnected) {
                // The school code resource is the task's only argument and is read back in
                // doInBackground as objects[0].
                new EventsTask().execute(getString(R.string.schoolcode));
            } else {
                Toast.makeText(getActivity(),"No internet connection \n Check your mobile data or Wi-Fi",Toast.LENGTH_LONG).show();
            }
            // Opened after the task is launched but still before its onPostExecute can use it,
            // since that callback is queued on this same main thread.
            database = getActivity().openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);

            try {
                /****** Notification badge opens the alerts screen ******/
                notificationBadge = rootView.findViewById(R.id.notification);
                notificationBadge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recomputed on every click because the stored total may have changed
                        // since the view was built; a missing or empty preference counts as zero
                        // unread.
                        String totalNotifications = getActivity().getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE)
                                .getString("TotalNotifications", "");
                        if (totalNotifications.length() > 0) {
                            unreadCount = Integer.parseInt(totalNotifications) - viewedCount;
                        } else {
                            unreadCount = 0;
                        }
                        int totalUnread = unreadCount;
                        /****** Open alerts screen ******/
                        getActivity().finish();
                        getActivity().overridePendingTransition(0, 0);
                        // A positive unread count opens Dashboard, zero or less opens
                        // NoAlertsActivity; this activity is finished first and both transitions
                        // are set to none, so the switch is not animated.
                        Intent objIntent = new Intent(getActivity(), (totalUnread > 0 ? Dashboard.class : NoAlertsActivity.class)
                        );
                        getActivity().startActivity(objIntent);
                        getActivity().overridePendingTransition(0, 0);
                    }
                });
            } catch (Exception e) {
            }
            // The row count of the cached table is what gets subtracted from the stored
            // notification total, here and in the badge click handler.
            viewedCount = (int) android.database.DatabaseUtils.queryNumEntries(database, "TableEventTextMessage");

            // With at least one cached row the badge and list are drawn from the table; with none
            // the empty-state dialog is shown, even while the network task may be about to fill
            // the list.
            if(viewedCount>=1)
            {
                String totalNotifications = getActivity().getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE)
                        .getString("TotalNotifications", "");
                if (totalNotifications.length() > 0) {
                    unreadCount = Integer.parseInt(totalNotifications) - viewedCount;
                } else {
                    unreadCount = 0;
                }
                notificationBadge.setBadgeValue(unreadCount);
                notificationBadge.setBadgeOvalAfterFirst(true);
                notificationBadge.setBadgeTextSize(16);
                notificationBadge.setMaxBadgeValue(999);
                notificationBadge.setBadgeBackground(getResources().getDrawable(R.drawable.rounded_rectangle));
                notificationBadge.setShowCounter(true);
                events = new ArrayList<>();

                // Columns are read by position, so this SELECT order must match the getString
                // indices 0, 1 and 2 below.
                Cursor cursor = database.rawQuery("SELECT EventTitle,EventDescription,EventDate FROM TableEventTextMessage" ,null);

                if (cursor.moveToFirst()) {
                    do {
                        currentEvent = new LabelTriple();
                        currentEvent.title = cursor.getString(0);
                        currentEvent.description = cursor.getString(1);
                        currentEvent.date = cursor.getString(2);
                        events.add(currentEvent);
                    } while (cursor.moveToNext());
                    // The adapter is built only when the cursor had a row, and the layout manager
                    // is attached right after it.
                    adapter = new EventsTextAdapter(getActivity(), events );
                    recyclerView.setAdapter(adapter);
                    setupRecyclerView();
                }
                // Closed whether or not any row was read.
                cursor.close();
            }
            else
            {
                showNoEventsDialog();
            }
        }
        catch (Exception e){}

        // Registered outside the try, so back navigation still works when the network, database or
        // badge setup throws.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                // Back replaces this screen with MainActivity instead of returning through the
                // back stack, again with no transition animation.
                getActivity().startActivity(new Intent(getActivity(),MainActivity.class));
                getActivity().overridePendingTransition(0, 0);
            }
        });

        return rootView;
    }

    /**
     * Informational only: OK just cancels the dialog, and because it is cancelable the back key
     * closes it too.
     */
    public final void showNoEventsDialog() {

        androidx.appcompat.app.AlertDialog.Builder noEventsDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        noEventsDialog.setTitle(getString(R.string.pop_info));
        noEventsDialog.setMessage("Hi , We couldn't find any Events. You may sync to view more Events");
        noEventsDialog.setCancelable(true);
        noEventsDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        noEventsDialog.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Raw AsyncTask: the school code goes in as an Object, and the response body, or an error
     * message, comes back as a String held in an Object.
     */
    public class EventsTask extends AsyncTask {
        public ProgressDialog progressDialog;


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it on both
            // the success and the failure path.
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait While Showing Events...");
            progressDialog.show();
        }

        /****** Response from API and POST Data ******/
        public Object doInBackground(Object[] objects) {
            String schoolCode = (String) objects[0];
            BufferedReader bufferedReader = null;
            String result = null;
            try {
                // The body is the form-style text "&SchoolCode=" plus the code, written to the
                // connection's output stream; setDoOutput(true) makes an HTTP connection send it
                // as a POST.
                URL url = new URL("https://mobileapi.school.example/MobileApps/ParentApp.asmx/ParentAppEventTextMessage?");
                URLConnection con = url.openConnection();
                con.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream());
                writer.write("&SchoolCode=" + schoolCode);
                writer.flush();
                bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String temp;
                // readLine drops line breaks, so a multi-line reply is joined into one string,
                // which does not change how JSON parses.
                while ((temp = bufferedReader.readLine()) != null) {
                    sb.append(temp);
                }
                result = sb.toString();
            } catch (Exception e) {
                // On failure the exception message becomes the result, so onPostExecute receives
                // text that normally is not a JSON array and ends in its retry toast.
                result = e.getMessage();
            } finally {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
            return result;
        }


        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            String jsonData = (String) o;
            try {
                progressDialog.dismiss();
                if (jsonData == null && jsonData.length() <= 0) {
                    Toast.makeText(getActivity(),"Please try again!!",Toast.LENGTH_LONG).show();
                } else {
                    events = new ArrayList<>();
                    // Parsing comes before the delete, so a reply that is not a JSON array leaves
                    // the cached rows untouched.
                    JSONArray jsonArray = new JSONArray(jsonData);
                    // The table is wiped and rebuilt from the reply, so after a successful parse
                    // the cache mirrors the last download.
                    database.execSQL("delete from TableEventTextMessage");
                    int i;
                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        try
                        {
                            // Only entries whose title is longer than one character are kept, e.g.
                            // "A" is skipped and "AB" is stored and shown.
                            if(json.getString("EventTitle").length()>1)
                            {
                                try {
                                    // Bound arguments keep quotes in the event text from breaking
                                    // the statement; an insert failure is swallowed, but the event
                                    // still joins the in-memory list.
                                    database.execSQL("insert into TableEventTextMessage(EventTitle,EventDescription,EventDate) " +
                                            "values(?,?,?)", new Object[]{json.getString("EventTitle"), json.getString("EventDescription"),
                                            json.getString("EventDate")});
                                } catch (Exception e) {
                                }
                                currentEvent = new LabelTriple();
                                currentEvent.title = json.getString("EventTitle");
                                currentEvent.description = json.getString("EventDescription");
                                currentEvent.date = json.getString("EventDate");
                                events.add(currentEvent);
                            }
                        }
                        catch (Exception e)
                        {
                            // A missing field in one entry shows the retry toast, and the loop
                            // moves on to the next entry.
                            Toast.makeText(getActivity(),"Please try again!!",Toast.LENGTH_LONG).show();
                        }
                    }
                    // A new adapter is set even when no entry qualified, which replaces the cached
                    // list on screen with an empty one.
                    adapter = new EventsTextAdapter(getActivity(), events );
                    recyclerView.setAdapter(adapter);
                    setupRecyclerView();
                }
            } catch (Exception e) {
                // Reached when parsing or setup fails; dismisses the blocking dialog, since that
                // step may not have run yet, and then shows the retry toast.
                progressDialog.dismiss();
                Toast.makeText(getActivity(),"Please try again!!",Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Attaches a one-column grid, so one event per row, and tunes caching; it is called each time
     * a new adapter is set.
     */
    public void setupRecyclerView() {
        GridLayoutManager layoutManager;
        layoutManager = new GridLayoutManager(getActivity(),1);
        new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that item changes do not alter its own size, and keeps up to 20
        // off-screen item views before recycling them.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }
}
