/*
 * Activity shown as a dialog for picking an hour and a minute from two scrollable button columns.
 * onCreate reads the starting time, ranges, minute step and caller view id from the intent and
 * wires OK and Cancel. onStart refreshes the header and rebuilds both columns. onResume then
 * highlights the current values and scrolls to them after a short delay. Clicking an item restyles
 * its column, stores the value through updateSelection and redraws the header. OK returns the
 * picked and starting time plus the caller view id.
 */
package gmin.app.velrefen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

import app.velrefen.db.DateFormatter;
import app.velrefen.db.ThemeHelper;

public class TimePickerDlgAct extends Activity {
	/**
	 * Static, so every instance shares it; onCreate replaces it with a theme colour before any
	 * list is built.
	 */
	private	static	int normalTextColor = 0xFFFFFFFF; // white
	private static	int selectedTextColor = 0xFFAAFFFF; // light cyan
	Activity activity = this;
	private int fromHour = -1;	// Initialy selected hour
	private int fromMinute = -1;	// Initialy selected minute
	/**
	 * -1 means no value was supplied through the intent.
	 */
	private int hour = -1;	// Selected hour
	private int minute = -1;	// Selected minute
	private int callerViewId = -1;  // Id of the caller's view, passed back to it
	/**
	 * Example: 0..59 with step 5 gives 0, 5, ..., 55, which is twelve minute items.
	 */
	private	int minuteStep = 5;	// step between minutes in UI
	/**
	 * Inclusive bounds of the hour column, 0..23 by default.
	 */
	private int startHour = 0;
	private int endHour = 23;
	/**
	 * Inclusive bounds of the minute column.
	 */
	private int startMinute = 0;
	private int endMinute = 59;

/**
 * dayTitle and dialogTitle are not read here.
 */
private void populateTimeLists(String dayTitle, String dialogTitle) {
    Button btn;
    LinearLayout layout;
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // The same margin on all four sides is shared by every item in both columns.
    params.topMargin = params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
    params.leftMargin = params.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);

    ((LinearLayout)activity.findViewById(R.id.hr_ll)).removeAllViews();

    // -1 and 61 lie outside both the hour and the minute range, so the spacers never match a
    // selected value in onResume. They have no click listener, but the click handlers' reset loops
    // restyle them too.
    btn = new ValueButton(activity, -1);	// Empty spacer item at the top
    ThemeHelper.applyButtonTextAppearance(activity, btn, R.style.dataForm_labelStyle);
    btn.setSingleLine();
    btn.setText("");
    btn.setBackgroundResource(R.drawable.timepicker_item_off_selector);
    btn.setEms(6);
    ((LinearLayout)activity.findViewById(R.id.hr_ll)).addView(btn, params);

    // Rebuilt on each onStart; the removeAllViews call above keeps the column from gaining a
    // second copy of its items.
    for(int i = startHour; i <= endHour; i++) {
        btn = new ValueButton(activity, i);
        ThemeHelper.applyButtonTextAppearance(activity, btn, R.style.dataForm_labelStyle);
        btn.setSingleLine();
    	btn.setTextColor(normalTextColor);
        btn.setBackgroundResource(R.drawable.timepicker_item_off_selector);
        btn.setEms(6);
    	if (DateFormatter.is24HourFormat(activity)) {
            btn.setText("" + i + "");		// Text content for selector
    	} else {
    		// 12-hour labels: 0 shows as "12 am" and 12 as "12 pm", e.g. 13 shows "1 pm"; the
    		// stored value stays 0..23.
    		if (i > 11) {
    			if (i == 12) {
                    btn.setText("" + i + "  pm");	// Text content for selector
    			} else {
                    btn.setText("" + (i - 12) + "  pm");
    			}
    		} else {
                btn.setText("" + (i == 0 ? 12 : i) + "  am");
    		}
    	}
        btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets every item to the unselected look before the clicked item is highlighted,
				// so only one hour shows as selected.
				for (int i = 0; i < ((LinearLayout)activity.findViewById(R.id.hr_ll)).getChildCount(); i++) {
					if (((LinearLayout)activity.findViewById(R.id.hr_ll)).getChildAt(i) instanceof ValueButton)	{
						((ValueButton)((LinearLayout)activity.findViewById(R.id.hr_ll)).getChildAt(i))
							.setBackgroundResource(R.drawable.timepicker_item_off_selector);
						((ValueButton)((LinearLayout)activity.findViewById(R.id.hr_ll)).getChildAt(i))
							.setTypeface(null, Typeface.NORMAL);
				    	((ValueButton)((LinearLayout)activity.findViewById(R.id.hr_ll)).getChildAt(i))
				    		.setTextColor(normalTextColor);
					}
				}
				((ValueButton)v).setBackgroundResource(ThemeHelper.resolveStyleResId(activity, R.attr.timepickerItemOnBackground));
				((ValueButton)v).setTypeface(null, Typeface.BOLD);
		    	((ValueButton)v).setTextColor(selectedTextColor);
				// Type 0 stores the value as the hour.
				updateSelection(((ValueButton)v).getValue(), 0);
				// Hours list scrolling:
				((ScrollView)activity.findViewById(R.id.hr_sv)).scrollTo(0, 
						((ValueButton)v).getTop() - (int)(1.5f * ((ValueButton)v).getHeight()));
			}});
        ((LinearLayout)activity.findViewById(R.id.hr_ll)).addView(btn, params);
    }

    btn = new ValueButton(activity, 61);	// Empty spacer item at the bottom
    ThemeHelper.applyButtonTextAppearance(activity, btn, R.style.dataForm_labelStyle);
    btn.setSingleLine();
    btn.setText("");
    btn.setBackgroundResource(R.drawable.timepicker_item_off_selector);
    btn.setEms(6);
    ((LinearLayout)activity.findViewById(R.id.hr_ll)).addView(btn, params);

    ((LinearLayout)activity.findViewById(R.id.mins_ll)).removeAllViews();

    btn = new ValueButton(activity, -1);	// Empty spacer item at the top
    ThemeHelper.applyButtonTextAppearance(activity, btn, R.style.dataForm_labelStyle);
    btn.setSingleLine();
    btn.setText("");
    btn.setBackgroundResource(R.drawable.timepicker_item_off_selector);
    btn.setEms(6);
    ((LinearLayout)activity.findViewById(R.id.mins_ll)).addView(btn, params);

    // Minute labels are plain numbers with no zero padding, e.g. 5 shows "5".
    for(int i = startMinute; i <= endMinute; i += minuteStep) {
        btn = new ValueButton(activity, i);
        ThemeHelper.applyButtonTextAppearance(activity, btn, R.style.dataForm_labelStyle);
        btn.setSingleLine();
    	btn.setTextColor(normalTextColor);
        btn.setBackgroundResource(R.drawable.timepicker_item_off_selector);
        btn.setEms(6);
        btn.setText("" + i + "");		// Text content for selector
        btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < ((LinearLayout)activity.findViewById(R.id.mins_ll)).getChildCount(); i++) {
					if (((LinearLayout)activity.findViewById(R.id.mins_ll)).getChildAt(i) instanceof ValueButton)	{
						((ValueButton)((LinearLayout)activity.findViewById(R.id.mins_ll)).getChildAt(i))
							.setBackgroundResource(R.drawable.timepicker_item_off_selector);
						((ValueButton)((LinearLayout)activity.findViewById(R.id.mins_ll)).getChildAt(i))
							.setTypeface(null, Typeface.NORMAL);
				    	((ValueButton)((LinearLayout)activity.findViewById(R.id.mins_ll)).getChildAt(i))
				    		.setTextColor(normalTextColor);
					}
				}
				((ValueButton)v).setBackgroundResource(ThemeHelper.resolveStyleResId(activity, R.attr.timepickerItemOnBackground));
				((ValueButton)v).setTypeface(null, Typeface.BOLD);
		    	((ValueButton)v).setTextColor(selectedTextColor);
				// Type 1 stores the value as the minute.
				updateSelection(((ValueButton)v).getValue(), 1);
				// Minutes list scrolling:
				((ScrollView)activity.findViewById(R.id.mins_sv)).scrollTo(0, 
						((ValueButton)v).getTop() - (int)(1.5f * ((ValueButton)v).getHeight()));
			}});
        ((LinearLayout)activity.findViewById(R.id.mins_ll)).addView(btn, params);
    }

    btn = new ValueButton(activity, 61);	// Empty spacer item at the bottom
    ThemeHelper.applyButtonTextAppearance(activity, btn, R.style.dataForm_labelStyle);
    btn.setSingleLine();
    btn.setText("");
    btn.setBackgroundResource(R.drawable.timepicker_item_off_selector);
    btn.setEms(6);
    ((LinearLayout)activity.findViewById(R.id.mins_ll)).addView(btn, params);
}

/**
 * The 24-hour path returns DateFormatter's text unchanged. The 12-hour path picks a branch from
 * Calendar.AM_PM and replaces every "A" (or "P") in that text with "AM" (or "PM").
 */
public static String formatTime(Context context, Calendar cal) {
	if (DateFormatter.is24HourFormat(context)) {
		return DateFormatter.formatHourMinute(context, 
			cal.get(Calendar.HOUR_OF_DAY),
			cal.get(Calendar.MINUTE));
	} else {
		if (cal.get(Calendar.AM_PM) == Calendar.AM) {
			return DateFormatter.formatHourMinute(context, 
				cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE))
					.replace("A", "AM");
		} else {
			return DateFormatter.formatHourMinute(context, 
				cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE))
					.replace("P", "PM");
		}
	}
}

/**
 * Any type other than 0 or 1 stores nothing and only redraws the header from the current hour and
 * minute.
 */
private void updateSelection(int selectedValue, int type) {
    if (type == 0) {
        hour = selectedValue;
    } else if (type == 1) {
        minute = selectedValue;
    }
    
    // Takes today's date with seconds zeroed. Only hour, minute and the AM/PM field derived from
    // them reach formatTime, e.g. hour 13 gives PM.
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.SECOND, 0);
	cal.set(Calendar.HOUR_OF_DAY, hour);
	cal.set(Calendar.MINUTE, minute);
    ((TextView)activity.findViewById(R.id.hdr_time_tv)).setText(formatTime(activity, cal));
}

/**
 * Button that carries the integer it stands for, so click handlers and onResume can read the hour
 * or minute without parsing the label.
 */
class ValueButton extends Button {
	private int value;
	
	public ValueButton(Context context, int value) {
		super(context);
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}

@SuppressWarnings("deprecation")
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The theme is applied before the colours are resolved from it and before the content view is
    // set.
    ThemeHelper.applyDialogTheme(activity);
    normalTextColor = ThemeHelper.resolveThemeColor(activity, R.attr.textWhiteColor);
	selectedTextColor = ThemeHelper.resolveThemeColor(activity, R.attr.timepickerItemOnTextColor);
    // Android requires window features to be requested before setContentView.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.time_picker_dlg);

    // Extras: h and m give the starting time, mg the minute step, dh and uh the hour bounds, dm
    // and um the minute bounds, and svi the caller view id.
    if (getIntent().hasExtra("h")) {
        fromHour = hour = getIntent().getIntExtra("h", -1);
    }
    if (getIntent().hasExtra("m")) {
        fromMinute = minute = getIntent().getIntExtra("m", -1);
    }
    if (getIntent().hasExtra("mg")) {
        minuteStep = getIntent().getIntExtra("mg", 5);
    }
    if (getIntent().hasExtra("dh")) {
        startHour = getIntent().getIntExtra("dh", 0);
    }
    if (getIntent().hasExtra("uh")) {
        endHour = getIntent().getIntExtra("uh", 23);
    }
    if (getIntent().hasExtra("dm")) {
        startMinute = getIntent().getIntExtra("dm", 0);
    }
    if (getIntent().hasExtra("um")) {
        endMinute = getIntent().getIntExtra("um", 59);
    }
    if (getIntent().hasExtra("svi")) {
        callerViewId = getIntent().getIntExtra("svi", -1);
    }
    
    // The header title and the OK and Cancel listeners are set up only when hour, minute and
    // caller view id were all supplied.
    if (hour != -1 && minute != -1 && callerViewId != -1) {
        if (getIntent().hasExtra("tt")) {
            ((TextView)activity.findViewById(R.id.hdr_text_tv)).setText(getIntent().getStringExtra("tt"));
        } else {
            ((TextView)activity.findViewById(R.id.hdr_text_tv)).setText("");
        }
        activity.findViewById(R.id.dlg_ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fh and fm carry the time first received, so the caller can compare it with
                    // the picked h and m.
                    Intent in = new Intent();
                    in.putExtra("svi", callerViewId);
                    in.putExtra("h", hour);
                    in.putExtra("m", minute);
                    in.putExtra("fh", fromHour);
                    in.putExtra("fm", fromMinute);
                    setResult(Activity.RESULT_OK, in);
                    finish();
                }
            });
        activity.findViewById(R.id.dlg_cancel_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel returns no data.
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
    }
}

@Override
protected void onDestroy() {
    super.onDestroy();
}

@Override
protected void onResume() {
    // Both runnables run on the UI thread, since the Handler is created there.
    super.onResume();

    // Scroll lists to the current value:
    Handler h = new Handler();
    // The 300 ms delay lets the rebuilt columns be laid out first; before layout, getTop and
    // getHeight report 0.
    h.postDelayed(new Runnable() {
        public void run() {
            int scrollY = -1;
            ((LinearLayout)activity.findViewById(R.id.hr_ll)).invalidate();
            for (int i = 0; i < ((LinearLayout)activity.findViewById(R.id.hr_ll)).getChildCount(); i++) {
                if (((LinearLayout)activity.findViewById(R.id.hr_ll)).getChildAt(i) instanceof ValueButton) {
                    ValueButton btn = (ValueButton)((LinearLayout)activity.findViewById(R.id.hr_ll)).getChildAt(i);
                    // Stops at the first button whose value equals hour, highlights it and
                    // computes the same 1.5-height offset used by the click handler.
                    if(btn.getValue() == hour) {
                    	// Apply selection "on" style:
        				scrollY = btn.getTop() - (int)(1.5f*btn.getHeight());
                        btn.setBackgroundResource(ThemeHelper.resolveStyleResId(activity, R.attr.timepickerItemOnBackground));
                        btn.setTypeface(null, Typeface.BOLD);
                        btn.setTextColor(selectedTextColor);
                        btn.setPressed(false);
                        break;
                    }
                }
            }
            // -1 means no item matched, so the column keeps its position.
            if (scrollY != -1) {
                // Smooth scroll to the selected item:
                ((ScrollView)activity.findViewById(R.id.hr_sv)).smoothScrollTo(0, scrollY);
            }
        }
    },
    300);

    // Same steps as the hour runnable, applied to the minute column and the selected minute.
    h.postDelayed(new Runnable() {
        public void run() {
            int scrollY = -1;
            ((LinearLayout)activity.findViewById(R.id.hr_ll)).invalidate();
            for (int i = 0; i < ((LinearLayout)activity.findViewById(R.id.mins_ll)).getChildCount(); i++) {
                if (((LinearLayout)activity.findViewById(R.id.mins_ll)).getChildAt(i) instanceof ValueButton) {
                    ValueButton btn = (ValueButton)((LinearLayout)activity.findViewById(R.id.mins_ll)).getChildAt(i);
                    if(btn.getValue() == minute) {
                    	// Apply selection "on" style:
        				scrollY = btn.getTop() - (int)(1.5f*btn.getHeight());
                        btn.setBackgroundResource(ThemeHelper.resolveStyleResId(activity, R.attr.timepickerItemOnBackground));
                        btn.setTypeface(null, Typeface.BOLD);
                        btn.setTextColor(selectedTextColor);
                        break;
                    }
                }
            }
            if (scrollY != -1) {
                // Smooth scroll to the selected item:
                ((ScrollView)activity.findViewById(R.id.mins_sv)).smoothScrollTo(0, scrollY);
            }
        }
    },
    300);
}

@Override
protected void onStart() {
    super.onStart();
    // Redraws the header from the intent's starting time before the columns are rebuilt; onResume
    // later highlights and scrolls to the matching items.
    updateSelection(hour, 0);
    populateTimeLists("Sat", "from_to_text");
}
}
