/*
 * Shows a school's events in a single-column RecyclerView, drawing first on rows cached in the
 * TableEventList table of the HIFISTAFF database and then on a fresh list fetched from the server.
 * onCreateView starts EventFetchTask when a network is connected, opens the database, sets the
 * notification badge, and fills the list from the cache, or shows showNoEventsDialog when the
 * cache is empty. The task posts the school code, and its onPostExecute replaces both the cached
 * table and the on-screen list with the response before calling setupEventGrid. The badge and the
 * bell's click handler both use the stored TotalNotifications count minus the number of cached
 * events.
 */
package app.classwork.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.EventsAdapter;

import app.circular.model.NameTriple;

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

/**
 * <p/>
 * A simple {@link Fragment} subclass.
 */
public class EventListFragment extends Fragment {


    /**
     * Receives a new EventsAdapter each time the list is rebuilt, from the cache in onCreateView
     * or from the server in onPostExecute, and gets its layout from setupEventGrid.
     */
    public RecyclerView eventRecycler;
    public RecyclerView.Adapter adapter;
    /**
     * Static, so one list is shared by every instance of this fragment; each rebuild assigns a
     * fresh ArrayList rather than clearing the old one.
     */
    public static ArrayList<NameTriple> eventList;
    /**
     * Static scratch slot holding the last NameTriple built; every loop creates a new one before
     * adding it to eventList.
     */
    public static NameTriple currentEvent;
    public TextView title;
    public ImageView backbutton;
    /**
     * Handle on the HIFISTAFF database, opened in onCreateView after the fetch task has been
     * started and written by onPostExecute.
     */
    public SQLiteDatabase dblink;
    public ImageBadgeView notification;
    /**
     * eventcount is the number of rows in TableEventList; totalcount is the stored
     * TotalNotifications value minus eventcount, e.g. a stored "12" with 5 cached events gives 7,
     * and an empty stored value gives 0.
     */
    public int eventcount=0, totalcount = 0;
    public EventListFragment() {
        // Required empty public constructor
    }

    /**
     * Runs the events request off the UI thread; execute must be given a String array whose first
     * element is the school code.
     */
    public class EventFetchTask extends AsyncTask {

        /**
         * Created in onPreExecute and dismissed in onPostExecute; setCancelable(false) keeps it up
         * until then.
         */
        public ProgressDialog progressDialog;

        @Override
        /**
         * The system calls this to perform work in the UI thread and delivers
         * the result from doInBackground()
         */
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            // The result is the response body, or the exception message if the request failed;
            // such a message normally fails to parse or is null, and either way ends in the outer
            // catch, which dismisses the dialog and shows the retry toast.
            String response = (String) result;

            try {
                if (response != null || response.length() > 0) {
                    eventList = new ArrayList<NameTriple>();


                    // Throws if the body is not a JSON array, jumping to the outer catch, so the
                    // cached table stays as it was and no new adapter is set.
                    JSONArray arr = new JSONArray(response);
                    // The table is emptied only after the response parses, then refilled from this
                    // response alone.
                    dblink.execSQL("delete from TableEventList");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);

                        // A missing key makes getString throw; that item is skipped with a toast
                        // and the loop goes on, so several bad items show several toasts.
                        try {

                            // Titles of one character or fewer are dropped, e.g. "A" is skipped
                            // while "AB" is kept.
                            if (obj.getString("Event_Title").length() > 1) {
                                try {
                                    // Values are passed as bound arguments, so quotes in the
                                    // server text cannot break the SQL; a failed insert is
                                    // ignored, so the item still appears on screen but not in the
                                    // cache.
                                    dblink.execSQL("insert into TableEventList(EventTitle,EventDescription,Event_Image_URL)"
                                            + " values(?,?,?)",
                                            new Object[]{obj.getString("Event_Title"),
                                                    obj.getString("Event_Description"),
                                                    obj.getString("Event_Image_URL")});

                                }catch (Exception e){}
                                currentEvent = new NameTriple();
                                currentEvent.imageUrl = obj.getString("Event_Image_URL");
                                currentEvent.description = obj.getString("Event_Description");
                                currentEvent.title = obj.getString("Event_Title");
                                eventList.add(currentEvent);
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Please try again!!", Toast.LENGTH_LONG).show();
                        }
                    }
                    // This adapter replaces the one set from the cache in onCreateView, so the
                    // server list is what stays on screen.
                    adapter = new EventsAdapter(getActivity(), eventList);
                    eventRecycler.setAdapter(adapter);

                    // The layout is applied after the adapter is set; setupEventGrid may run more
                    // than once per view, replacing the layout manager each time.
                    setupEventGrid();
                    progressDialog.dismiss();
                }
                else {
                    Toast.makeText(getActivity(), "Please try again!!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {

                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Please try again!!", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * The system calls this to perform work in a worker thread and delivers
         * it the parameters given to AsyncTask.execute()
         */
        public Object doInBackground(Object[] args) {
            // args is the String array given to execute; params[0] is the school code.
            String[] params = (String[]) args;
            String data = "";

            BufferedReader reader = null;

            try {
                URL url = new URL("https://api.school.example/MobileApps/ParentApp.asmx/ParentAppEventsDetails?");
                URLConnection conn = url.openConnection();
                // Enabling output makes the HTTP connection send a POST, with the form body
                // written below.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                String param = "&SchoolCode=" + params[0];
                wr.write(param);
                wr.flush();
                // Reading the input stream sends the request and waits for the reply; lines are
                // joined without separators, which a JSON body tolerates since raw newlines only
                // fall between tokens.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                data = sb.toString();
            } catch (Exception e) {
                // On any failure the message is returned in place of the body and reaches
                // onPostExecute as if it were the response.
                data = e.getMessage();
            } finally {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            return data;
        }

        @Override
        /**
         * Before starting background thread Show Progress Dialog
         */
        public void onPreExecute() {
            super.onPreExecute();
            // Built on the UI thread before doInBackground starts, using the fragment's host
            // activity as context.
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait While Showing Events...");
            progressDialog.show();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_events, container, false);
        // Views are looked up before the fetch starts, since onPostExecute reads eventRecycler.
        eventRecycler = view.findViewById(R.id.recycler_view);
        title = view.findViewById(R.id.title);
        backbutton = view.findViewById(R.id.back);

        // Starts empty so the list is non-null even if the cache and the fetch both produce
        // nothing.
        eventList = new ArrayList<>();
        title.setText(R.string.school_name);

        try {
            // Connectivity is checked once; without a network no fetch runs and only the cache is
            // shown.
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                // onPostExecute runs on the main thread only after onCreateView returns, so
                // dblink, opened just below, is already set when the task writes to it.
                new EventFetchTask().execute(new String[]{getString(R.string.schoolcode)});
            } else {
                Toast.makeText(getActivity(), "No internet connection \n Check your mobile data or Wi-Fi", Toast.LENGTH_LONG).show();
            }
        // Creates the database file if absent; if the queries below throw, for example because
        // TableEventList does not exist, the outer catch skips the rest, though the back button is
        // still wired afterwards.
        dblink = getActivity().openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);

            try {
                notification = view.findViewById(R.id.notification);
                // Tapping the bell recomputes the count from current preferences rather than
                // reusing totalcount, then leaves this screen for Dashboard when alerts remain or
                // NoAlertsActivity otherwise.
                notification.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SharedPreferences prefs =  getActivity().getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE);
                        String restoredText = prefs.getString("TotalNotifications", "");
                        if (restoredText.length() > 0) {
                            totalcount = Integer.parseInt(restoredText)-eventcount;
                        }else { totalcount = 0; }

                        if (totalcount > 0) {
                            // The host activity is finished before the next one starts, and
                            // overridePendingTransition(0, 0) around the switch turns off both
                            // animations.
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, 0);
                            getActivity().startActivity(new Intent(getActivity(), Dashboard.class));
                            getActivity().overridePendingTransition(0, 0);
                        } else {
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, 0);
                            getActivity().startActivity(new Intent(getActivity(), NoAlertsActivity.class));
                            getActivity().overridePendingTransition(0, 0);
                        }
                    }
                });
            }catch(Exception e){}
            // Counting cached rows gives eventcount, which feeds both the badge here and the
            // bell's click handler.
            Cursor dbquery = dblink.rawQuery("SELECT * FROM TableEventList", null);
            if (dbquery.getCount() >= 1) {
                eventcount = dbquery.getCount();
            } else {
                eventcount = 0;
            }
            dbquery.close();

            // With no cached events the badge is left unset and the no-events dialog opens, even
            // while a fetch may still be filling the list.
            if (eventcount >= 1) {
                SharedPreferences prefs =  getActivity().getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE);
                String restoredText = prefs.getString("TotalNotifications", "");
                if (restoredText.length() > 0) {
                    totalcount = Integer.parseInt(restoredText)-eventcount;
                }else { totalcount = 0; }

                // Badge shows stored total minus cached events, e.g. 12 − 5 = 7, with 999 set as
                // the largest value displayed.
                notification.setBadgeValue(totalcount);
                notification.setBadgeOvalAfterFirst(true);
                notification.setBadgeTextSize(16f);
                notification.setMaxBadgeValue(999);
                notification.setBadgeBackground(getResources().getDrawable(R.drawable.rounded_rectangle));
                notification.setShowCounter(true);

                eventList = new ArrayList<>();
                // Columns are read by position, so this SELECT order (image URL, description,
                // title) must match getString(0), (1) and (2) below.
                dbquery = dblink.rawQuery("SELECT Event_Image_URL,EventDescription,EventTitle FROM TableEventList", null);
                if (dbquery.moveToFirst()) {
                    do {
                        currentEvent = new NameTriple();
                        currentEvent.imageUrl = dbquery.getString(0);
                        currentEvent.description = dbquery.getString(1);
                        currentEvent.title = dbquery.getString(2);
                        eventList.add(currentEvent);
                    } while (dbquery.moveToNext());
                    // Set only when at least one row is read; a successful fetch later replaces
                    // this adapter.
                    adapter = new EventsAdapter(getActivity(), eventList);
                    eventRecycler.setAdapter(adapter);
                    setupEventGrid();
                }
                dbquery.close();
            }else{
                showNoEventsDialog();
            }
        }catch(Exception e){}

        // Wired outside the try, so the back button works even when loading from the cache fails;
        // it finishes this activity and opens MainActivity without animation.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().overridePendingTransition(0, 0);
            }
        });

        return view;
    }

    /**
     * A one-span GridLayoutManager lays the events out as a single vertical column; called after
     * each adapter is set.
     */
    public void setupEventGrid() {

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        eventRecycler.setLayoutManager(layoutManager);
        eventRecycler.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready to reuse without rebinding.
        eventRecycler.setItemViewCacheSize(20);
        eventRecycler.setDrawingCacheEnabled(true);
        eventRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }
    //show the dialog when no events are present
    public final void showNoEventsDialog(){

        // Only informs that no events are cached; OK or the back key closes it and no data
        // changes.
        AlertDialog.Builder noEventsDialog = new  AlertDialog.Builder(getActivity());
        noEventsDialog.setTitle(getString(R.string.pop_info));
        noEventsDialog.setMessage("Hi , We couldn't find any Events. You may sync to view more Events");
        noEventsDialog.setCancelable(true);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
        noEventsDialog.setPositiveButton("OK", okListener);
        noEventsDialog.show();
    }


}
