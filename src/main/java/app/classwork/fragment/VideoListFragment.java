/*
 * Shows school videos: a horizontal RecyclerView lists video ids, and a child
 * YouTubePlayerSupportFragment is initialised to provide a player. onCreateView wires the back and
 * notification buttons, sets the badge from the stored TotalNotifications count minus the rows of
 * TableEventTextMessage, and starts VideoFetchTask when a network is connected. It then fills
 * videoIds from the TableYoutubeVideo cache, or from the video_id_array resource when the cache is
 * empty. VideoFetchTask posts the school code, rewrites TableYoutubeVideo from the response, and
 * refills videoIds in place before notifying the adapter.
 */
package app.classwork.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.RecyclerItemTouchListener;
import app.adapters.VideoAdapter;

import com.branelix.staff.presidency.Dashboard;
import com.branelix.staff.presidency.MainActivity;
import com.branelix.staff.presidency.NoAlertsActivity;
import com.branelix.staff.presidency.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

/**
 * <p/>
 * A simple {@link Fragment} subclass.
 */
public class VideoListFragment extends Fragment {

    /**
     * Passed to VideoAdapter in onCreateView; onPostExecute clears and refills this same list
     * object rather than assigning a new one, then calls notifyDataSetChanged.
     */
    public ArrayList<String> videoIds;
    /**
     * Looked up by id through the child fragment manager; when it is null no player is
     * initialised.
     */
    public Fragment youtubePlayerFragment;
    public RecyclerView recyclerView;
    /**
     * Set only when initialisation succeeds and stays null otherwise.
     */
    public YouTubePlayer youtubePlayer;
    public ImageView backbutton;
    public TextView title;
    public ImageBadgeView notification;
    public SQLiteDatabase dblink;
    /**
     * eventcount here counts rows of TableEventTextMessage, not videos; totalcount is the stored
     * TotalNotifications value minus it.
     */
    public int eventcount = 0, totalcount = 0;
    /**
     * Array copy of the ids last loaded, reset to empty before each load.
     */
    public String[] videoIdArray = null;
    /**
     * Scratch list shared by onCreateView and onPostExecute; it is cleared before each fill, so
     * cached ids never mix with fetched ones.
     */
    public ArrayList<String> loadedVideoIds = new ArrayList<String>();

    public VideoListFragment() {
        // Required empty public constructor
    }

    /**
     * Follows the same request pattern as the events fetch but for videos; execute must receive a
     * String array with the school code first.
     */
    public class VideoFetchTask extends AsyncTask {
        public ProgressDialog progressDialog;

        @Override
        /**
         * The system calls this to perform work in the UI thread and delivers
         * the result from doInBackground()
         */
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            String response = (String) result;

            try {
                // Dismissed first, so the dialog closes on every path that follows, including a
                // failed parse.
                progressDialog.dismiss();
                loadedVideoIds.clear();
                videoIdArray = new String[0];
                // A failure message from doInBackground normally fails parsing or is null, landing
                // in the outer catch with videoIds and the table unchanged.
                if (response != null || response.length() > 0) {
                    JSONArray arr = new JSONArray(response);
                    // The cached table is emptied only after the response parses as a JSON array.
                    dblink.execSQL("delete from TableYoutubeVideo");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        try {
                            // Any non-empty Event_URL is kept, unlike the events list, which needs
                            // titles longer than one character.
                            if (obj.getString("Event_URL").length() > 0) {
                                try {
                                    // A failed insert is ignored, so the id is still shown now but
                                    // is missing from the cache on the next visit.
                                    dblink.execSQL("insert into TableYoutubeVideo(YoutubeId)" + " values(?)",
                                            new Object[]{obj.getString("Event_URL")});
                                } catch (Exception e) {
                                }
                                loadedVideoIds.add(obj.getString("Event_URL"));
                            }
                        } catch (Exception e) {
                            // A missing Event_URL key skips that entry with a toast while the loop
                            // continues.
                            Toast.makeText(getActivity(), "Please try again!!", Toast.LENGTH_LONG).show();
                        }
                    }
                    videoIdArray = loadedVideoIds.toArray(new String[loadedVideoIds.size()]);
                    // Cleared and refilled in place, e.g. three cached ids followed by a response
                    // with two usable entries leave exactly those two.
                    videoIds.clear();
                    Collections.addAll(videoIds, videoIdArray);
                    // Reached through the RecyclerView, which works because onPostExecute runs on
                    // the main thread after onCreateView has returned and set recyclerView.
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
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
            // params[0] is the school code given to execute.
            String[] params = (String[]) args;
            String data = "";
            BufferedReader reader = null;
            try {
                URL url = new URL("https://api.school.example/MobileApps/ParentApp.asmx/ParentAppYoutubeEvents?");
                URLConnection conn = url.openConnection();
                // Output makes this a POST; reading the input stream below sends the body and
                // waits for the reply.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                String param = "&SchoolCode=" + params[0];
                wr.write(param);
                wr.flush();
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                data = sb.toString();
            } catch (Exception e) {
                // The message is returned in place of the body and passed on to onPostExecute.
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
        public void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so it stays up until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait While Collecting Videos ...");
            progressDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_eventvideo, container, false);

        backbutton = view.findViewById(R.id.back);
        title = view.findViewById(R.id.title);
        title.setText(R.string.school_name);

        // Finishes the host activity and opens MainActivity, with transition animations turned
        // off.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().overridePendingTransition(0, 0);
            }
        });

        try {
            // A failure to open is ignored here; the database is opened again before the video
            // cache is read.
            dblink = getActivity().openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        } catch (Exception e) {
        }
        try {
            notification = view.findViewById(R.id.notification);
            // Recomputes the count from preferences at tap time, and opens Dashboard when it is
            // above zero or NoAlertsActivity otherwise, finishing this activity first.
            notification.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SharedPreferences prefs = getActivity().getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE);
                    String restoredText = prefs.getString("TotalNotifications", "");
                    if (restoredText.length() > 0) {
                        totalcount = Integer.parseInt(restoredText) - eventcount;
                    } else {
                        totalcount = 0;
                    }
                    if (totalcount > 0) {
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
            // Any failure in the badge setup, such as a missing table or a non-numeric stored
            // total, skips only the rest of this block.
            Cursor dbquery = dblink.rawQuery("SELECT * FROM TableEventTextMessage", null);
            if (dbquery.getCount() >= 1) {
                eventcount = dbquery.getCount();
            } else {
                eventcount = 0;
            }
            dbquery.close();
            SharedPreferences prefs = getActivity().getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE);
            String restoredText = prefs.getString("TotalNotifications", "");
            if (restoredText.length() > 0) {
                // E.g. a stored "10" with 4 message rows gives a badge of 6; an empty stored value
                // gives 0.
                totalcount = Integer.parseInt(restoredText) - eventcount;
            } else {
                totalcount = 0;
            }
            notification.setBadgeValue(totalcount);
            notification.setBadgeOvalAfterFirst(true);
            notification.setBadgeTextSize(16f);
            notification.setMaxBadgeValue(999);
            notification.setBadgeBackground(getResources().getDrawable(R.drawable.rounded_rectangle));
            notification.setShowCounter(true);
        } catch (Exception e) {
        }

        // Reset before loading, so a recreated view does not append to ids from an earlier load.
        loadedVideoIds.clear();
        videoIdArray = new String[0];
        // A new list is created here and handed to the adapter below; the fetch later refills this
        // same list.
        videoIds = new ArrayList<String>();
        try {
            AsyncTask fetch = null;
            // The task starts before the cache is read, but its result cannot arrive until this
            // method returns, so the ids set up below are shown first and then replaced.
            if (hasNetworkConnection()) {
                fetch = new VideoFetchTask().execute(new String[]{getString(R.string.schoolcode)});
            } else {
                Toast.makeText(getActivity(), "No internet connection \n Check your mobile data or Wi-Fi", Toast.LENGTH_LONG).show();
            }
            dblink = getActivity().openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
            // The row count decides between the cached ids and the bundled fallback.
            Cursor dbquery = dblink.rawQuery("SELECT * FROM TableYoutubeVideo", null);
            int videoCount;
            if (dbquery.getCount() >= 1) {
                videoCount = dbquery.getCount();
            } else {
                videoCount = 0;
            }
            dbquery.close();
            if (videoCount >= 1) {
                dbquery = dblink.rawQuery("SELECT YoutubeId FROM TableYoutubeVideo", null);
                if (dbquery.moveToFirst()) {
                    do {
                        loadedVideoIds.add(dbquery.getString(0));
                    } while (dbquery.moveToNext());
                }
                dbquery.close();
                videoIdArray = loadedVideoIds.toArray(new String[loadedVideoIds.size()]);
                Collections.addAll(videoIds, videoIdArray);
            } else {
                // With an empty cache, the ids bundled in video_id_array are shown until a fetch
                // succeeds.
                videoIdArray = getResources().getStringArray(R.array.video_id_array);
                Collections.addAll(videoIds, videoIdArray);
                if (fetch != null) {
                    // the fetch started above fills the empty table: no second one
                } else if (hasNetworkConnection()) {
                    // Reached only when no task was started above but a network is now reported
                    // connected, so at most one fetch runs per view.
                    new VideoFetchTask().execute(new String[]{getString(R.string.schoolcode)});
                } else {
                    Toast.makeText(getActivity(), "No internet connection \n Check your mobile data or Wi-Fi", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
        }
        // Looked up among this fragment's child fragments rather than the activity's.
        youtubePlayerFragment = getChildFragmentManager().findFragmentById(R.id.youtube_player_fragment);
        if (youtubePlayerFragment != null) {
            try {
                ((YouTubePlayerSupportFragment) youtubePlayerFragment).initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                        // Kept for later use; an initialisation failure leaves youtubePlayer null
                        // and is otherwise ignored.
                        youtubePlayer = player;
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                    }
                });
            } catch (Exception e) {
            }
        }

        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        // A horizontal LinearLayoutManager places the video items side by side.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Built on videoIds, which at this point holds either the cached or the bundled ids.
        VideoAdapter adapter = new VideoAdapter(getActivity(), videoIds);
        recyclerView.setAdapter(adapter);

        // Taps on items are reported to a VideoAdapterListener holding this fragment and the
        // adapter.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), new VideoAdapterListener(this, adapter)));
        return view;
    }

    /**
     * Check for network connectivity
     */
    public boolean hasNetworkConnection() {
        // Returns true only when an active network exists and reports itself connected; with no
        // active network it returns false.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

}
