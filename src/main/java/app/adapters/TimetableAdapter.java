/*
 * Feeds a list of QuadRecord timetable rows. The constructor hands the list to ArrayAdapter and
 * also opens or creates the HIFISTAFF database, ignoring any error. getView inflates a row for
 * each position and fills three text views. It shows a button that opens the record's activity URL
 * in an external viewer only when that URL is non-empty. The next icon always gets a popup with a
 * Download Report entry.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.circular.model.QuadRecord;

import androidx.appcompat.widget.PopupMenu;

import com.branelix.staff.presidency.R;

import java.util.ArrayList;

/**
 * Each row shows a record's period, class name and period time, and its activity URL when there is one.
 */
public class TimetableAdapter extends ArrayAdapter<QuadRecord> {
	public Activity activity;
	public ArrayList<QuadRecord> periods;

	/**
	 * periods is the same list the superclass holds, so getView and ArrayAdapter read the same
	 * data.
	 */
	public TimetableAdapter(ArrayList<QuadRecord> periods, Activity activity) {
		super(activity, R.layout.list_items_for_time_table, periods);
		try{
			activity.openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE , null);
		}catch(Exception e){

		}
		this.periods = periods;
		this.activity = activity;
	}
	
	/**
	 * position indexes periods directly, so it must be below periods.size().
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		QuadRecord item=periods.get(position);
		 LayoutInflater inflater=LayoutInflater.from(getContext());
		 View row=inflater.inflate(R.layout.list_items_for_time_table, parent,false);
		 TextView periodView=row.findViewById(R.id.periodtext);
		 TextView classNameView=row.findViewById(R.id.createClassName);
		 TextView timeView=row.findViewById(R.id.createDateTime);

		final Button actionBtn=row.findViewById(R.id.action_button_1);
		final View divider=row.findViewById(R.id.view);
		ImageView nextIcon = row.findViewById(R.id.btnNext);

		periodView.setText(item.period);
		classNameView.setText(item.className);
		timeView.setText(item.periodTime);

		// activityUrl must be non-null. When it is non-empty, the button, divider and next icon are
		// shown, and the URL travels in the button tag.
		if (item.activityUrl.length()>0) {
			divider.setVisibility(View.VISIBLE);
			nextIcon.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.VISIBLE);
			actionBtn.setTag(item.activityUrl);
			actionBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The URL is read back from the clicked view's tag. A malformed URL, or no app
					// able to open it, is ignored, so the tap then does nothing.
					try {
                        String url = view.getTag().toString();

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                    } catch (Exception e) {
                    }
				}
			});
		}else{
			// For an empty URL the length is 0, so the button, divider and icon are all set to
			// GONE and take no space in the row.
			actionBtn.setText("");
			actionBtn.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			nextIcon.setVisibility(View.GONE);
		}

		// This listener is attached even when nextIcon is hidden. Its only item is 0, and choosing it
		// just shows a toast.
		nextIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				PopupMenu popup=new PopupMenu(activity,view);

				popup.getMenu().add(0,0,0,"Download Report");
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						int itemid=menuItem.getItemId();
						if(itemid==0){
							Toast.makeText(activity, "Under Development", Toast.LENGTH_LONG).show();
						}
						return true;
					}
				});
				popup.show();
			}
		});
		return row;
	}

	}
