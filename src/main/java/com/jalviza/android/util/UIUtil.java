/*
 * Shows dialogs and toasts on behalf of one Activity. Confirmation, text prompt and selection
 * dialogs report through the listener interfaces when a button or item is clicked, and selection
 * skips the dialog for zero or one item. The constructing thread is taken as the UI thread, and
 * showToast posts through runOnUiThread when called from any other. reportError logs under the
 * activity's class name and shows the message as a toast.
 */
package com.jalviza.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Toast;

import java.util.List;

public class UIUtil {

	public interface ConfirmationListener {
		public void confirm(boolean confirmed);
	}

	public interface AskListener {
		public void askResponse(boolean ok, String value);
	}

	/**
	 * getId and getName receive raw list or adapter items; selection receives the chosen id, or
	 * null when nothing was chosen.
	 */
	public interface SelectionListener {
		public String getId(Object selection);

		public String getName(Object item);

		public void selection(String id);
	}

	private Activity activity;
	private Resources res;
	private String TAG = UIUtil.class.getSimpleName();
	protected Thread uiThread = null;

	public UIUtil(Activity activity) {
		this.activity = activity;
		TAG = activity.getClass().getSimpleName();
		// Must run on the UI thread, or setUIThread must be called afterwards, because showToast
		// compares the current thread against this one.
		uiThread = Thread.currentThread();
		res = activity.getResources();
	}

	/**
	 * Resource-id overloads resolve strings through the activity's Resources and delegate to the
	 * String versions.
	 */
	public void confirm(int titleId, int messageId, ConfirmationListener listener) {
		confirm(res.getString(titleId), res.getString(messageId), listener);
	}

	public void confirm(String title, String message, final ConfirmationListener listener) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);

		alert.setTitle(title);
		alert.setMessage(message);

		// Yes reports true and No false; closing the dialog any other way calls neither.
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				listener.confirm(true);
			}
		});

		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				listener.confirm(false);
			}
		});

		alert.show();
	}

	public void ask(int titleId, int messageId, AskListener listener) {
		ask(res.getString(titleId), res.getString(messageId), listener);
	}

	public void ask(String title, String message, final AskListener listener) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);

		alert.setTitle(title);
		alert.setMessage(message);

		// Set an EditText view to get user input
		final EditText input = new EditText(activity);
		input.setSingleLine(true);
		alert.setView(input);

		// Both buttons pass the text typed so far, so Cancel still delivers it, with ok false.
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				listener.askResponse(true, input.getText().toString());
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				listener.askResponse(false, input.getText().toString());
			}
		});

		alert.show();
	}

	public void select(String title, final List<?> list, final SelectionListener listener) {
		// Null or empty reports null and a single item is chosen at once, both without a dialog;
		// otherwise a dialog lists each item's getName label.
		if ((list == null) || (list.size() == 0)) {
			listener.selection(null);
		} else if (list.size() == 1) {
			listener.selection(listener.getId(list.get(0)));
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);

			alert.setTitle(title);
			String[] items = new String[list.size()];
			for (int i = 0; i < items.length; i++) {
				items[i] = listener.getName(list.get(i));
			}

			alert.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// which is the clicked row, the same index in list because items was built in
					// list order.
					listener.selection(listener.getId(list.get(which)));
				}
			});

			alert.show();
		}
	}

	public void select(int titleId, final ListAdapter adapter, SelectionListener listener) {
		select(res.getString(titleId), adapter, listener);
	}

	/**
	 * Same rules as the list version, using the adapter's count and items; cancelling this dialog
	 * also reports null.
	 */
	public void select(String title, final ListAdapter adapter, final SelectionListener listener) {
		if ((adapter == null) || (adapter.getCount() == 0)) {
			listener.selection(null);
		} else if (adapter.getCount() == 1) {
			listener.selection(listener.getId(adapter.getItem(0)));
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);

			alert.setTitle(title);
			alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.selection(listener.getId(adapter.getItem(which)));
				}
			});

			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					listener.selection(null);
				}
			});

			alert.show();
		}
	}

	public void showToast(final String text) {
		// Texts over 60 characters get the long duration: 61 characters gives LENGTH_LONG, 60
		// gives LENGTH_SHORT.
		final int duration = (text.length() > 60) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		// Shown directly only on the recorded UI thread; from any other thread it is posted to the
		// activity's UI thread.
		if (Thread.currentThread() == uiThread) {
			Toast.makeText(activity, text, duration).show();
		} else {
			final Context context = activity;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}

	public void showToast(int textId) {
		showToast(res.getString(textId));
	}

	public void reportError(Exception e) {
		reportError(e.getLocalizedMessage(), e);
	}

	public void reportError(String msg, Exception e) {
		// The cause is logged when there is one, otherwise the exception itself. A null msg falls
		// back to the exception's localized message, and then to its name.
		Throwable cause = e.getCause();
		msg = (msg == null) ? e.getLocalizedMessage() : msg;
		msg = (msg == null) ? e.toString() : msg;
		Log.e(TAG, msg, (cause == null) ? e : cause);
		// showToast switches threads when needed, so errors may be reported from any thread.
		showToast(msg);
	}

	/**
	 * Replaces the thread showToast compares against, for objects constructed off the UI thread.
	 */
	public void setUIThread(Thread uiThread) {
		this.uiThread = uiThread;
	}

}
