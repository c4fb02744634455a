/*
 * Lists CountedRecord rows, each showing its class and section with the subject name. Each bind
 * gives the card and its next button the same '~'-joined tag, plus a click listener. Either
 * listener reads that tag and opens ShowClassworkActivity with it.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import helpers.FileHelper;

import app.circular.model.CountedRecord;

import com.branelix.staff.presidency.R;

import java.util.ArrayList;

public class ClassworkAdapter extends RecyclerView.Adapter {

    /**
     * Held as passed; getItemCount reports its size and positions index into it.
     */
    public ArrayList<CountedRecord> items;
    /**
     * The listeners start the next screen from this activity.
     */
    public Activity activity;
    public ClassworkAdapter(ArrayList<CountedRecord> items, Activity activity) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ClassworkViewHolder instances.
        ClassworkViewHolder classworkViewHolder = (ClassworkViewHolder) holder;
        CountedRecord item = items.get(position);
        // Shows the class and section names joined by a pipe, for example "VI|A".
        classworkViewHolder.classNameView.setText(item.className + "|" + item.sectionName);
        classworkViewHolder.subjectView.setText(item.subjectName);
        // Field order is sectionId~subjectId~subjectName~sectionName~className~classId, and the
        // string reaches ShowClassworkActivity as classValue. For example, section 5, subject 2,
        // "Maths", "A", "VI", class 1 gives "5~2~Maths~A~VI~1". A '~' inside any field makes the
        // fields ambiguous.
        classworkViewHolder.cardView.setTag(item.sectionId + "~" + item.subjectId + "~"
                + item.subjectName + "~" + item.sectionName + "~" + item.className + "~" + item.classId);
        // The button carries the same tag as the card, so both click targets send an identical
        // classValue.
        classworkViewHolder.nextButton.setTag(item.sectionId + "~" + item.subjectId + "~"
                + item.subjectName + "~" + item.sectionName + "~" + item.className + "~" + item.classId);
        // New listeners are made on each bind. They read the tag from the clicked view at click
        // time, not from this item.
        classworkViewHolder.nextButton.setOnClickListener(new ClassworkButtonClickListener(this));
        classworkViewHolder.cardView.setOnClickListener(new ClassworkCardClickListener(this));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = FileHelper.inflate(parent,
                R.layout.list_item_for_class_activity_layout, parent, false);
        return new ClassworkViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the class-name, subject, button and card views of one
     * list_item_for_class_activity_layout row.
     */
    public class ClassworkViewHolder extends RecyclerView.ViewHolder {
        public TextView classNameView;
        public TextView subjectView;
        public ImageButton nextButton;
        public CardView cardView;

        public ClassworkViewHolder(View itemView) {
            super(itemView);
            classNameView = itemView.findViewById(R.id.className);
            nextButton = itemView.findViewById(R.id.btnNext);
            subjectView = itemView.findViewById(R.id.subjectName);
            cardView = itemView.findViewById(R.id.classActivity);
        }
    }
}
