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

public class StudentListAdapter extends RecyclerView.Adapter {

    public ArrayList<NoteRecord> students;
    public Activity activity;

    public StudentListAdapter(Activity activity, ArrayList<NoteRecord> students) {

        this.activity = activity;
        this.students = students;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_student, parent, false);
        return new StudentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        StudentViewHolder studViewHolder = (StudentViewHolder) holder;
        studViewHolder.nameView.setText("Name : " + students.get(position).teacher);
        studViewHolder.designationView.setText("Designation : " + students.get(position).comment);
        studViewHolder.regNoView.setText("Staff Code : " + students.get(position).subject);
        studViewHolder.rollNoView.setText("Mobile No : " + students.get(position).room);
        studViewHolder.classNameView.setText("Class Name : " + students.get(position).period);

        studViewHolder.card.setBackgroundResource(R.drawable.cardview_border_present);
        studViewHolder.icon.setColorFilter(ContextCompat.getColor(activity, R.color.green));

    }

    @Override
    public int getItemCount() {

        return students.size();
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView designationView;
        public TextView rollNoView;
        public TextView regNoView;
        public TextView classNameView;
        public ImageView icon;
        public CardView card;


        public StudentViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_student_name);
            designationView = (TextView) view.findViewById(R.id.tv_designation);
            rollNoView = (TextView) view.findViewById(R.id.tv_roll_no);
            regNoView = (TextView) view.findViewById(R.id.tv_reg_no);
            classNameView = (TextView) view.findViewById(R.id.tv_class_name);
            icon = (ImageView) view.findViewById(R.id.exchange);
            card = (CardView) view.findViewById(R.id.student_card);


        }
    }

}
