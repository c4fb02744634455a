/*
 * Opens ShowClassworkActivity from the row's next button, passing the button's tag under the extra
 * key classValue.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.branelix.staff.presidency.classworkactivity.ShowClassworkActivity;

public class ClassworkButtonClickListener implements View.OnClickListener {
    public final ClassworkAdapter adapter;

    public ClassworkButtonClickListener(ClassworkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        try {
            // The catch below swallows any exception, such as a NullPointerException from a view
            // with no tag or a failing startActivity, so the click then simply does nothing.
            String classValue = v.getTag().toString();
            Intent intent = new Intent(adapter.activity, ShowClassworkActivity.class);
            intent.putExtra("classValue", classValue);
            adapter.activity.startActivity(intent);
        } catch (Exception e) {}
    }
}
