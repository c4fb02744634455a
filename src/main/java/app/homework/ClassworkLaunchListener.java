package app.homework;

import android.content.DialogInterface;
import android.content.Intent;

import com.branelix.staff.presidency.classworkactivity.ShowClassworkActivity;

public class ClassworkLaunchListener implements DialogInterface.OnClickListener {
    public final HomeworkUploadTask host;

    public ClassworkLaunchListener(HomeworkUploadTask aHost)
    {
        this.host = aHost;
    }

    /**
     * Same behaviour as ClassworkOpenListener: host.classValue is read on click and passed as
     * "classValue". The activity then finishes before ShowClassworkActivity starts, with no
     * transition animation.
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
