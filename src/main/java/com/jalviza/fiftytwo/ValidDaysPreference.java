/*
 * Dialog preference that edits which weekdays the counters count, stored as a string of weekday
 * digits in the form of State.VALIDDAYS_DEF. Opening the dialog sets seven day checkboxes from the
 * persisted string, plus an "all" box kept in step with them. Closing with a positive result
 * writes the checked digits back. The checkbox array exists only after onCreateDialogView has run,
 * so onDialogClosed depends on that order.
 */
package com.jalviza.fiftytwo;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

public class ValidDaysPreference
extends DialogPreference
implements View.OnClickListener
{
	
	private static final String LOG = "ValidDaysPreference";
	
	/**
	 * Index i pairs weekdayValues[i] with checkboxIds[i], starting with Monday, so "1" is Monday
	 * and "7" is Sunday.
	 */
	private static final String[] weekdayValues = {
		"1", "2", "3", "4", "5", "6", "7"
	};
	private static final int[] checkboxIds = {
		R.id.cb_mon, R.id.cb_tue, R.id.cb_wed, R.id.cb_thu, R.id.cb_fri, R.id.cb_sat, R.id.cb_sun		
	};
	
	private CheckBox checkboxAll;
	private CheckBox[] checkboxes;
	private String[] weekdayNames;
	
	public ValidDaysPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public ValidDaysPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		this.setPersistent(true);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			StringBuilder sb = new StringBuilder();
			// Digits are appended in Monday-to-Sunday order: with Mon, Wed and Sun checked the
			// result is "137", and with none checked an empty string is persisted.
			for (int i = 0; i < 7; i++) {
				if (checkboxes[i].isChecked()) {
					sb.append(weekdayValues[i]);
				}
			}
			
			persistString(sb.toString());
		}
		
		super.onDialogClosed(positiveResult);
	}
	
	@Override
	protected View onCreateDialogView() {
		View v = super.onCreateDialogView();
		
		String validDays = getPersistedString(State.VALIDDAYS_DEF);
		// Falls back to every day when no string comes back.
		if (validDays == null) {
			validDays = State.VALIDDAYS_DEF;
		}
		
		checkboxAll = (CheckBox)v.findViewById(R.id.cb_all);
		checkboxAll.setOnClickListener(this);
		
		checkboxes = new CheckBox[7];
		for (int i = 0; i < checkboxes.length; i++) {
			checkboxes[i] = (CheckBox)v.findViewById(checkboxIds[i]);
			// A day is checked when its digit appears anywhere in the string, so the order of
			// digits and any repeats in the stored value make no difference.
			checkboxes[i].setChecked(validDays.contains(weekdayValues[i]));
			checkboxes[i].setOnClickListener(this);
		}
		// Sets the all box to match the days just loaded.
		updateCheckboxAll();
		
		return v;
	}

	@Override
	public void onClick(View view) {
		// Clicking all copies its new state to every day; clicking a day instead recomputes the
		// all box.
		if (view == checkboxAll) {
			boolean b = checkboxAll.isChecked();
			for (int i = 0; i < checkboxes.length; i++) {
				checkboxes[i].setChecked(b);
			}
		} else {
			updateCheckboxAll();
		}
	}
	
	private void updateCheckboxAll() {
		// The all box ends up checked only when all seven days are checked.
		boolean b = true;
		for (int i = 0; i < checkboxes.length; i++) {
			b &= checkboxes[i].isChecked();
		}
		checkboxAll.setChecked(b);
	}
	
}
