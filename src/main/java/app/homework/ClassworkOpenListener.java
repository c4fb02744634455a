package app.homework;

import android.content.DialogInterface;
import android.content.Intent;

import com.branelix.staff.presidency.classworkactivity.ShowClassworkActivity;

public class ClassworkOpenListener implements DialogInterface.OnClickListener {
    public final HomeworkUploadTask host;

    public ClassworkOpenListener(HomeworkUploadTask aHost)
    {
        this.host = aHost;
    }

    /**
     * host.classValue is read at click time, not when the listener is built, and is sent as the
     * "classValue" extra. The host activity finishes first, and both transitions use 0, 0.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        host.activity.finish();
        host.activity.overridePendingTransition(0, 0);
        Intent intent = new Intent(host.activity, ShowClassworkActivity.class);
        intent.putExtra("classValue", host.classValue);
        host.activity.startActivity(intent);
        host.activity.overridePendingTransition(0, 0);
    }
}
