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
 * Record fields map by role: author is the period, title the class, link the date and time, and
 * summary an optional URL.
 */
public class TimetableAdapter extends ArrayAdapter<QuadRecord> {
	public Activity activity;
	public ArrayList<QuadRecord> periods;

	public TimetableAdapter(ArrayList<QuadRecord> periods, Activity c) {
		super(c, R.layout.list_items_for_time_table, periods);
		try{
			// The returned handle is discarded, so this call only makes sure the HIFISTAFF
			// database exists. Any failure is ignored.
			c.openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE , null);
		}catch(Exception e){

		}
		this.periods = periods;
		this.activity = c;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		QuadRecord item=periods.get(position);
		 LayoutInflater f=LayoutInflater.from(getContext());
		 // A new row view is inflated on every call; convertView is not reused.
		 View v=f.inflate(R.layout.list_items_for_time_table, parent,false);
		 TextView cldate=(TextView)v.findViewById(R.id.periodtext);
		 TextView className=(TextView)v.findViewById(R.id.createClassName);
		 TextView date=(TextView)v.findViewById(R.id.createDateTime);

		final Button actionBtn=(Button)v.findViewById(R.id.action_button_1);
		final View v_view=v.findViewById(R.id.view);
		ImageView nxt = (ImageView)v.findViewById(R.id.btnNext);

		cldate.setText(item.author);
		className.setText(item.title);
		date.setText(item.link);

		// summary must be non-null. When it is non-empty, the button, divider and next icon are
		// shown, and the URL travels in the button tag.
		if (item.summary.length()>0) {
			v_view.setVisibility(View.VISIBLE);
			nxt.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.VISIBLE);
			actionBtn.setTag(item.summary);
			actionBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
                        String url = view.getTag().toString();

                        // Opens the tag URL with whichever app handles it. Any error, including no
                        // handler, is ignored.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                    } catch (Exception e) {
                    }
				}
			});
		}else{
			actionBtn.setText("");
			actionBtn.setVisibility(View.GONE);
			v_view.setVisibility(View.GONE);
			nxt.setVisibility(View.GONE);
		}

		// This listener is attached even when nxt is hidden. Its only item is 0, and choosing it
		// just shows a toast.
		nxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				PopupMenu pop=new PopupMenu(activity,view);

				pop.getMenu().add(0,0,0,"Download Report");
				pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						int itemid=menuItem.getItemId();
						if(itemid==0){
							Toast.makeText(activity, "Under Development", Toast.LENGTH_LONG).show();
						}
						return true;
					}
				});
				pop.show();
			}
		});
		return v;
	}

	}
