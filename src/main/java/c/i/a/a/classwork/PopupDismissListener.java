/*
 * Dismisses the popup window it was given as soon as the view it is attached to receives a touch.
 */
package c.i.a.a.classwork;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.branelix.staff.presidency.classworkactivity.ClassHomeworkAssignmentActivity;

// the on touch listener for the pop up window (audio record window)
	public class PopupDismissListener implements View.OnTouchListener {

		private final ClassHomeworkAssignmentActivity activity;

		private final PopupWindow popupWindow;

		public PopupDismissListener(ClassHomeworkAssignmentActivity activity, PopupWindow popupWindow)
		{
			this.activity = activity;
			this.popupWindow = popupWindow;
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Any motion event closes it, including the first ACTION_DOWN, because neither the
			// event type nor the touch position is checked.
			this.popupWindow.dismiss();

			return true;
		}
	}
