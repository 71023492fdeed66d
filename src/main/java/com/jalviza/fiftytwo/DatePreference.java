/*
 * A dialog preference for picking a month and day, stored as a four-character MMDD string. Opening
 * the dialog builds the view and registers this object as the click, long-click, touch and key
 * listener on all four arrow buttons. It then loads the stored value through setMonth, then
 * setDay. A tap steps a value by one. A long click sets a direction field and starts a runnable
 * that repeats the step until a touch-up, cancel or key-up clears it. Both setters clamp their
 * value and update the text views, and confirming the dialog persists the result.
 */
package com.jalviza.fiftytwo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class DatePreference extends DialogPreference implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, View.OnKeyListener {

	// debugging
	private static final String LOG = DatePreference.class.getSimpleName();

	// constants
	private static final int[] monthSizes = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	/**
	 * Delay in milliseconds between repeated steps while a button is held.
	 */
	private static final long SPEED = 150;

	// date values
	private String[] monthNames;
	/**
	 * Both start at -1 until the dialog loads the stored value; setMonth must run before setDay
	 * because setDay indexes monthSizes by month.
	 */
	private int day = -1;
	private int month = -1;

	// resources
	private Drawable tpUpNormal;
	private Drawable tpUpActive;
	private Drawable tpDownNormal;
	private Drawable tpDownActive;
	private ImageButton btnDayUp;
	private ImageButton btnDayDown;
	private ImageButton btnMonthUp;
	private ImageButton btnMonthDown;
	private TextView dayView;
	private TextView monthView;
	private Handler mHandler;
	/**
	 * Direction of the running repeat: +1, -1, or 0 when none is active; cancelPress resets both.
	 */
	private int longClickDayChange = 0;
	private int longClickMonthChange = 0;

	/**
	 * Applies one step and reposts itself every SPEED ms while a direction is set, checking the
	 * day field first. Once cancelPress zeroes both fields, the next run neither steps nor
	 * reposts, so the loop ends.
	 */
	private final Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (longClickDayChange != 0) {
				setDay(day + longClickDayChange);
				mHandler.postDelayed(this, SPEED);
			}
			else if (longClickMonthChange != 0) {
				setMonth(month + longClickMonthChange);
				mHandler.postDelayed(this, SPEED);
			}
		}
	};

	public DatePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public DatePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setPersistent(true);
		mHandler = new Handler();
		monthNames = context.getResources().getStringArray(R.array.monthNames);
	}

	/**
	 * Called when closing the dialog.
	 * @param positiveResult True if the OK button was clicked.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Month then day, each zero-padded: month 3 and day 7 are stored as "0307", the layout
			// onCreateDialogView parses back.
			persistString(pad0(month) + pad0(day));
		}
		super.onDialogClosed(positiveResult);
	}

	@Override
	protected View onCreateDialogView() {
		View view = super.onCreateDialogView();

		Resources res = view.getResources();
		tpUpNormal = res.getDrawable(R.drawable.timepicker_up_normal);
		tpUpActive = res.getDrawable(R.drawable.timepicker_up_pressed);
		tpDownNormal = res.getDrawable(R.drawable.timepicker_down_normal);
		tpDownActive = res.getDrawable(R.drawable.timepicker_down_pressed);

		btnDayUp = (ImageButton) view.findViewById(R.id.dp_day_up);
		btnDayUp.setOnClickListener(this);
		btnDayUp.setOnLongClickListener(this);
		btnDayUp.setOnTouchListener(this);
		btnDayUp.setOnKeyListener(this);

		btnDayDown = (ImageButton) view.findViewById(R.id.dp_day_down);
		btnDayDown.setOnClickListener(this);
		btnDayDown.setOnLongClickListener(this);
		btnDayDown.setOnTouchListener(this);
		btnDayDown.setOnKeyListener(this);

		btnMonthUp = (ImageButton) view.findViewById(R.id.dp_mon_up);
		btnMonthUp.setOnClickListener(this);
		btnMonthUp.setOnLongClickListener(this);
		btnMonthUp.setOnTouchListener(this);
		btnMonthUp.setOnKeyListener(this);

		btnMonthDown = (ImageButton) view.findViewById(R.id.dp_mon_down);
		btnMonthDown.setOnClickListener(this);
		btnMonthDown.setOnLongClickListener(this);
		btnMonthDown.setOnTouchListener(this);
		btnMonthDown.setOnKeyListener(this);

		dayView = (TextView) view.findViewById(R.id.dp_day);
		monthView = (TextView) view.findViewById(R.id.dp_mon);

		// Month is applied first: with day still -1, the setDay call inside setMonth clamps it to
		// 1 before the stored day is set. For example, "1231" gives December, then day 31.
		String yearStartMMDD = getPersistedString(State.YEARSTART_DEF);
		setMonth(Integer.parseInt(yearStartMMDD.substring(0, 2)));
		setDay(Integer.parseInt(yearStartMMDD.substring(2, 4)));

		return view;
	}

	/**
	 * Left-pads single digits: 5 becomes "05", while 12 stays "12".
	 */
	private static final String pad0(int i) {
		return (i<10? "0" : "") + i;
	}

	/*
	 * EVENT HANDLERS
	 */

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();

		if (id == R.id.dp_day_up) {
			longClickDayChange = 1;
			mHandler.post(mRunnable);
		}
		else if (id == R.id.dp_day_down) {
			longClickDayChange = -1;
			mHandler.post(mRunnable);
		}
		else if (id == R.id.dp_mon_up) {
			longClickMonthChange = 1;
			mHandler.post(mRunnable);
		}
		else if (id == R.id.dp_mon_down) {
			longClickMonthChange = -1;
			mHandler.post(mRunnable);
		}

		// Returning true consumes the long click, so the ordinary click listener does not also add
		// a single step.
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.dp_day_up) {
			setDay(day + 1);
		}
		else if (id == R.id.dp_day_down) {
			setDay(day - 1);
		}
		else if (id == R.id.dp_mon_up) {
			setMonth(month + 1);
		}
		else if (id == R.id.dp_mon_down) {
			setMonth(month - 1);
		}
	}

	/**
	 * Clamps to the range 1 to the current month's length: 31 in April becomes 30, and 0 becomes
	 * 1.
	 */
	private void setDay(int newDay) {
		if (newDay < 1) {
			newDay = 1;
		}
		else if (newDay > monthSizes[month-1]) {
			newDay = monthSizes[month-1];
		}
		dayView.setText(pad0(newDay));
		day = newDay;
	}

	private void setMonth(int newMonth) {
		if (newMonth < 1) {
			newMonth = 1;
		}
		else if (newMonth > 12) {
			newMonth = 12;
		}
		monthView.setText(monthNames[newMonth-1]);
		month = newMonth;
		// Re-clamps the current day to the new month: going from January 31 to February leaves day
		// 28.
		setDay(day); // to recalculate days
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startPress((ImageButton) v);
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			cancelPress((ImageButton) v);
		}
		// Returns false so the button keeps handling the event and its click and long-click
		// listeners still fire.
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Releasing center or enter ends a repeat started by a long key press; key presses never
		// set the pressed background.
		if (event.getAction() == KeyEvent.ACTION_UP
				&& (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) ) {
			cancelPress((ImageButton) v);
		}
		return false;
	}

	private void startPress(ImageButton btn) {
		if (btn == btnDayUp || btn == btnMonthUp) {
			btn.setBackgroundDrawable(tpUpActive);
		} else {
			btn.setBackgroundDrawable(tpDownActive);
		}
	}

	private void cancelPress(ImageButton btn) {
		if (btn == btnDayUp || btn == btnMonthUp) {
			btn.setBackgroundDrawable(tpUpNormal);
		} else {
			btn.setBackgroundDrawable(tpDownNormal);
		}
		// Clearing both directions stops mRunnable at its next run.
		longClickMonthChange = 0;
		longClickDayChange = 0;
	}

}
