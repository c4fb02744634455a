/*
 * Displays staff records from NoteRecord: name, designation, staff code, mobile number and class
 * names, each shown after a fixed label. Every row gets the same card border and a green icon
 * tint, so no row is styled differently from another. The holder looks up the views once, and
 * binding only sets text and style.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.branelix.staff.presidency.R;

import app.circular.model.NoteRecord;

import java.util.ArrayList;

/**
 * staffList is held by reference, so changes to it show up only after the caller notifies the
 * adapter.
 */
public class StudentListAdapter extends RecyclerView.Adapter {

    public ArrayList<NoteRecord> staffList;
    public Activity activity;

    public StudentListAdapter(Activity activity, ArrayList<NoteRecord> staffList) {

        this.activity = activity;
        this.staffList = staffList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_student, parent, false);
        return new StudentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        StudentViewHolder studViewHolder = (StudentViewHolder) holder;
        // String concatenation prints a null field as "null", for example "Name : null".
        studViewHolder.nameView.setText("Name : " + staffList.get(position).name);
        studViewHolder.designationView.setText("Designation : " + staffList.get(position).designation);
        studViewHolder.staffCodeView.setText("Staff Code : " + staffList.get(position).staffCode);
        studViewHolder.mobileNoView.setText("Mobile No : " + staffList.get(position).mobileNo);
        studViewHolder.classNameView.setText("Class Name : " + staffList.get(position).classNames);

        // Applied to every row unconditionally; nothing in a record changes the border or the
        // colour.
        studViewHolder.card.setBackgroundResource(R.drawable.cardview_border_present);
        // The colour resource is read through the activity, so the tint follows the activity's
        // theme and configuration.
        studViewHolder.icon.setColorFilter(ContextCompat.getColor(activity, R.color.green));

    }

    @Override
    public int getItemCount() {

        // An empty list shows no rows; a null list throws here.
        return staffList.size();
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView designationView;
        public TextView mobileNoView;
        public TextView staffCodeView;
        public TextView classNameView;
        public ImageView icon;
        public CardView card;


        public StudentViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_student_name);
            designationView = view.findViewById(R.id.tv_designation);
            // The mobile number fills tv_roll_no and the staff code fills tv_reg_no;
            // onBindViewHolder relies on this pairing of fields and ids.
            mobileNoView = view.findViewById(R.id.tv_roll_no);
            staffCodeView = view.findViewById(R.id.tv_reg_no);
            classNameView = view.findViewById(R.id.tv_class_name);
            icon = view.findViewById(R.id.exchange);
            card = view.findViewById(R.id.student_card);


        }
    }

}
