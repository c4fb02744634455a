/*
 * Binds one card per SubmissionRecord, showing its date, its day and, for each of five media kinds
 * (voice, text, image, PDF and video), a labelled total and an unread badge, followed by a running
 * unread sum. onCreateViewHolder inflates cardview_row, and CircularViewHolder looks up every view
 * once per holder. onBindViewHolder then parses each count string. For any kind whose total is
 * below 1, it disables that kind's layout and clears its icon listener; otherwise it attaches that
 * kind's click listener, which carries this adapter and the row's record. All rows share the
 * adapter field unreadTotal, and every bind overwrites it.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helpers.FileHelper;

import app.circular.model.SubmissionRecord;

import com.branelix.staff.presidency.R;

import java.util.List;

/**
 * There is one row per date. Besides date and day, each SubmissionRecord field holds a numeric
 * string: the total and unread counts of voice, text, image, PDF and video.
 */
public class CircularAdapter extends RecyclerView.Adapter  {

    /**
     * The backing list, held as passed: positions index into it and getItemCount reports its size.
     */
    public List<SubmissionRecord> items;
    /**
     * This field is recomputed during each bind, so afterwards it holds only the sum for the row
     * bound last, not a sum over all rows.
     */
    public int unreadTotal;
    /**
     * The click listeners use this activity through the adapter to finish the current screen and
     * start the next one.
     */
    public Activity activity;

    public CircularAdapter(List<SubmissionRecord> items, Activity activity) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CircularViewHolder
        // instances.
        CircularViewHolder holder = (CircularViewHolder) viewHolder;
        SubmissionRecord item = items.get(position);
        holder.dateView.setText(item.date);
        holder.dayView.setText(item.day);

        holder.totalVoiceView.setText(FileHelper.label("VOICE (").append(item.voiceTotal).append(")").toString());
        holder.unreadVoiceView.setText(item.voiceUnread);
        // Integer.parseInt throws NumberFormatException on any count that is not a plain decimal
        // integer, including null or empty, and the whole bind then fails.
        int unreadVoiceCount = Integer.parseInt(item.voiceUnread);
        int totalVoiceCount = Integer.parseInt(item.voiceTotal);
        // Holders are recycled, so both branches must set the state on every bind. Without the
        // else, a row with total "0" could keep an earlier row's enabled layout and listener. For
        // example, "0" disables the layout and removes the listener, while "3" enables it and
        // attaches a listener bound to this item.
        if (totalVoiceCount < 1) {
            holder.voiceLayout.setEnabled(false);
            holder.voiceIcon.setOnClickListener(null);
        } else {
            holder.voiceLayout.setEnabled(true);
            holder.voiceIcon.setOnClickListener(new VoiceCircularClickListener(this, item));
        }
        // INVISIBLE hides the badge but keeps its space in the layout. For example, unread "0"
        // hides the badge and "2" shows it.
        if (unreadVoiceCount >= 1)
            holder.unreadVoiceView.setVisibility(View.VISIBLE);
        else
            holder.unreadVoiceView.setVisibility(View.INVISIBLE);
        // The unread total is rebuilt from scratch after each kind and written to the view every
        // time. For example, unread voice 2, text 1, image 0, PDF 3 and video 0 show 2, then 3, 3,
        // 6 and 6, and the row ends at 6.
        unreadTotal = Integer.parseInt(item.voiceUnread);
        holder.totalUnreadView.setText(String.valueOf(unreadTotal));

        holder.totalTextView.setText(FileHelper.label("TEXT (").append(item.textTotal).append(")").toString());
        holder.unreadTextView.setText(item.textUnread);
        int unreadTextCount = Integer.parseInt(item.textUnread);
        int totalTextCount = Integer.parseInt(item.textTotal);
        if (totalTextCount < 1) {
            holder.textLayout.setEnabled(false);
            holder.textIcon.setOnClickListener(null);
        } else {
            holder.textLayout.setEnabled(true);
            holder.textIcon.setOnClickListener(new TextCircularClickListener(this, item));
        }
        if (unreadTextCount >= 1)
            holder.unreadTextView.setVisibility(View.VISIBLE);
        else
            holder.unreadTextView.setVisibility(View.INVISIBLE);
        unreadTotal = Integer.parseInt(item.voiceUnread) + Integer.parseInt(item.textUnread);
        holder.totalUnreadView.setText(String.valueOf(unreadTotal));

        holder.totalImageView.setText(FileHelper.label("IMAGE (").append(item.imageTotal).append(")").toString());
        holder.unreadImageView.setText(item.imageUnread);
        int unreadImageCount = Integer.parseInt(item.imageUnread);
        int totalImageCount = Integer.parseInt(item.imageTotal);
        if (totalImageCount < 1) {
            holder.imageLayout.setEnabled(false);
            holder.imageIcon.setOnClickListener(null);
        } else {
            holder.imageLayout.setEnabled(true);
            holder.imageIcon.setOnClickListener(new ImageCircularClickListener(this, item));
        }
        if (unreadImageCount >= 1)
            holder.unreadImageView.setVisibility(View.VISIBLE);
        else
            holder.unreadImageView.setVisibility(View.INVISIBLE);
        unreadTotal = Integer.parseInt(item.voiceUnread) + Integer.parseInt(item.textUnread) +
                Integer.parseInt(item.imageUnread);
        holder.totalUnreadView.setText(String.valueOf(unreadTotal));


        holder.totalPdfView.setText(FileHelper.label("PDF (").append(item.pdfTotal).append(")").toString());
        holder.unreadPdfView.setText(item.pdfUnread);
        int unreadPdfCount = Integer.parseInt(item.pdfUnread);
        int totalPdfCount = Integer.parseInt(item.pdfTotal);
        if (totalPdfCount < 1) {
            holder.pdfLayout.setEnabled(false);
            holder.pdfIcon.setOnClickListener(null);
        } else {
            holder.pdfLayout.setEnabled(true);
            holder.pdfIcon.setOnClickListener(new PdfCircularClickListener(this, item));
        }
        if (unreadPdfCount >= 1)
            holder.unreadPdfView.setVisibility(View.VISIBLE);
        else
            holder.unreadPdfView.setVisibility(View.INVISIBLE);
        unreadTotal = Integer.parseInt(item.voiceUnread) + Integer.parseInt(item.textUnread)
                + Integer.parseInt(item.imageUnread) + Integer.parseInt(item.pdfUnread);
        holder.totalUnreadView.setText(String.valueOf(unreadTotal));

        // Unlike the other four labels, this one is in mixed case.
        holder.totalVideoView.setText(FileHelper.label("Video (").append(item.videoTotal).append(")").toString());
        holder.unreadVideoView.setText(item.videoUnread);
        int unreadVideoCount = Integer.parseInt(item.videoUnread);
        int totalVideoCount = Integer.parseInt(item.videoTotal);
        if (totalVideoCount < 1) {
            holder.videoLayout.setEnabled(false);
            holder.videoIcon.setOnClickListener(null);
        } else {
            holder.videoLayout.setEnabled(true);
            holder.videoIcon.setOnClickListener(new VideoCircularClickListener(this, item));
        }
        if (unreadVideoCount >= 1)
            holder.unreadVideoView.setVisibility(View.VISIBLE);
        else
            holder.unreadVideoView.setVisibility(View.INVISIBLE);
        // This sum over all five unread counts is the value that stays in totalUnreadView and in
        // unreadTotal once the bind ends.
        unreadTotal = Integer.parseInt(item.voiceUnread) + Integer.parseInt(item.textUnread) +
                Integer.parseInt(item.imageUnread) + Integer.parseInt(item.pdfUnread) +
                Integer.parseInt(item.videoUnread);
        holder.totalUnreadView.setText(String.valueOf(unreadTotal));

    }

    /**
     * Caches every view of one cardview_row, so binding does no view lookups.
     */
    public class CircularViewHolder extends RecyclerView.ViewHolder {

        public ImageView voiceIcon;
        public ImageView textIcon;
        public ImageView pdfIcon;
        public ImageView imageIcon;
        public ImageView videoIcon;
        public LinearLayout voiceLayout;
        public LinearLayout textLayout;
        public LinearLayout pdfLayout;
        public LinearLayout imageLayout;
        public LinearLayout videoLayout;
        public TextView totalUnreadView;
        public TextView dateView;
        public TextView dayView;
        public TextView totalVoiceView;
        public TextView unreadVoiceView;
        public TextView totalTextView;
        public TextView unreadTextView;
        public TextView totalImageView;
        public TextView unreadImageView;
        public TextView totalPdfView;
        public TextView unreadPdfView;
        public TextView totalVideoView;
        public TextView unreadVideoView;

        /**
         * findViewById returns null for an id the inflated layout lacks, and the bind would then
         * throw on that view.
         */
        public CircularViewHolder(View itemView) {
            super(itemView);
            voiceIcon = itemView.findViewById(R.id.cardDates_ivVoice);
            pdfIcon = itemView.findViewById(R.id.cardDates_ivPDF);
            imageIcon = itemView.findViewById(R.id.cardDates_ivImage);
            textIcon = itemView.findViewById(R.id.cardDates_ivText);
            videoIcon = itemView.findViewById(R.id.cardDates_ivVideo);
            voiceLayout = itemView.findViewById(R.id.cardDates_llVoiceMsg);
            textLayout = itemView.findViewById(R.id.cardDates_llTextMsg);
            imageLayout = itemView.findViewById(R.id.cardDates_llImageMsg);
            pdfLayout = itemView.findViewById(R.id.cardDates_llPDFMsg);
            videoLayout = itemView.findViewById(R.id.cardDates_llVideoMsg);
            totalUnreadView = itemView.findViewById(R.id.cardDates_tvTotUnreadMsgCount);
            dateView = itemView.findViewById(R.id.cardDates_tvDate);
            dayView = itemView.findViewById(R.id.cardDates_tvDay);
            totalVoiceView = itemView.findViewById(R.id.cardDates_tvTotVoiceMsgCount);
            unreadVoiceView = itemView.findViewById(R.id.cardDates_tvUnreadVoiceMsgCount);
            totalTextView = itemView.findViewById(R.id.cardDates_tvTotTextMsgCount);
            unreadTextView = itemView.findViewById(R.id.cardDates_tvUnreadTextMsgCount);
            totalImageView = itemView.findViewById(R.id.cardDates_tvTotImageMsgCount);
            unreadImageView = itemView.findViewById(R.id.cardDates_tvUnreadImageMsgCount);
            totalPdfView = itemView.findViewById(R.id.cardDates_tvTotPDFMsgCount);
            unreadPdfView = itemView.findViewById(R.id.cardDates_tvUnreadPDFMsgCount);
            totalVideoView = itemView.findViewById(R.id.cardDates_tvTotVideoCount);
            unreadVideoView = itemView.findViewById(R.id.cardDates_tvUnreadVideoMsgCount);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = FileHelper.inflate(parent,
                R.layout.cardview_row, parent, false);
        return new CircularViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
