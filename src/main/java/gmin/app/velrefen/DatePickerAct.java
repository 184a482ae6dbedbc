/*
 * Shows a one-month calendar grid in a dialog-themed activity and hands the tapped date back to
 * the caller. onCreate reads an "svi" value and a y/m/d date from the launching intent, points
 * displayCalendar at that month and wires the arrow and today buttons. onStart then draws the grid
 * through buildMonthView, which rebuilds the table from scratch and uses countWeeks and addWeekRow
 * to keep its height steady. The arrows shift displayCalendar by one month and redraw. Picking a
 * day or today sets RESULT_OK with the new y/m/d, the opening date as fy/fm/fd and the echoed svi,
 * then finishes.
 */
package gmin.app.velrefen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;

import app.velrefen.db.DateFormatter;
import app.velrefen.db.TaggedButton;
import app.velrefen.db.ThemeHelper;

public class DatePickerAct extends Activity {
	Activity activity = this;
    
    /**
     * These hold the caller's date, with the month zero-based as in Calendar. Each is -1 when its
     * extra is missing. Without an "svi" extra they are never read, so year and month stay 0 and
     * the day stays -1.
     */
    int selectedYear, selectedMonth;
    int selectedDay = -1;
    
    /**
     * Holds the month being shown; the grid uses only its year and month. It starts at the current
     * time and moves to the caller's date only when all three of y, m and d are present.
     */
    Calendar displayCalendar=Calendar.getInstance();
    /**
     * Comma-separated day numbers with Monday as 1 and Sunday as 7, read by isWorkingDay. Days not
     * listed get the disabled drawables but stay clickable.
     */
    String workingDays="1,2,3,4,5,6,7";
    
    /**
     * These are static, so each onCreate overwrites them from the current theme for every
     * instance. The literals hold only until the first onCreate.
     */
    static int whiteColor=0xffffffff;//Color.WHITE
    static int redColor=0xffff5555;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyDialogTheme(activity);

		whiteColor = ThemeHelper.resolveThemeColor(activity, R.attr.textWhiteColor);
		redColor = ThemeHelper.resolveThemeColor(activity, R.attr.textRedColor);
		
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date_picker_act);
	    
		// With no "svi" extra, or with -1, the header text, arrows and today button are never set
		// up. onStart still draws the grid for the current month.
		if(getIntent().hasExtra("svi")){
			final int sviIndex=getIntent().getIntExtra("svi", -1);
			if(sviIndex == -1)
				return;
			Intent startIntent = getIntent();
		    selectedYear=startIntent.getIntExtra("y", -1);
		    selectedMonth=startIntent.getIntExtra("m", -1);
		    selectedDay=startIntent.getIntExtra("d", -1);

            // A partial date is ignored, and the grid opens on the current month.
            if(selectedYear!=-1 && selectedMonth!=-1 && selectedDay!=-1){
                displayCalendar.set(Calendar.SECOND, 0);
                displayCalendar.set(Calendar.MINUTE, 0);
                displayCalendar.set(Calendar.HOUR_OF_DAY, 1);//1 o'clock

                displayCalendar.set(Calendar.YEAR, selectedYear);
                displayCalendar.set(Calendar.MONTH, selectedMonth);
                displayCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
            }
            
            ((TextView)findViewById(R.id.top_center_tv)).setText(DateFormatter.formatMonth(displayCalendar)+" "+displayCalendar.get(Calendar.YEAR));
            
            //Arrows handler:
            findViewById(R.id.date_arr_left).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onArrowClick(v);
				}
			});
            findViewById(R.id.date_arr_right).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onArrowClick(v);
				}
			});
            
          //Today btn handler:
            findViewById(R.id.go_today_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns today's date as y/m/d, while fy/fm/fd still carry the date the
					// picker was opened with.
					Calendar cal = Calendar.getInstance();
					Intent returnIntent=new Intent();
					returnIntent.putExtra("svi", getIntent().getIntExtra("svi", -1));
					returnIntent.putExtra("y", cal.get(Calendar.YEAR));
					returnIntent.putExtra("m", cal.get(Calendar.MONTH));
					returnIntent.putExtra("d", cal.get(Calendar.DAY_OF_MONTH));
	
					returnIntent.putExtra("fy", selectedYear);
					returnIntent.putExtra("fm", selectedMonth);
					returnIntent.putExtra("fd", selectedDay);
					
					setResult(RESULT_OK,returnIntent);
					closePicker();
				}
			});
		}
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    @Override
	protected void onPause() {
		super.onPause();
	}

    @Override
	protected void onResume() {
		super.onResume();
	}

    @Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible. buildMonthView clears the table first, so
		// repeated calls don't stack rows.
		buildMonthView();
	}
    
    /**
     * Any view other than the left arrow moves forward. The step is tried on a copy, so
     * displayCalendar is untouched when the result falls outside 1970 to 2100. For example, from
     * January 1970 the left arrow would reach December 1969 and is ignored. The return value is
     * always false, and the listeners ignore it.
     */
    private boolean onArrowClick(View v){
    	int direction;
    	if(v.getId() == R.id.date_arr_left){
    		direction=-1;
    	}else{
    		direction=1;
    	}
    	Calendar tmpCal=Calendar.getInstance();
    	tmpCal.setTimeInMillis(displayCalendar.getTimeInMillis());
		
    	tmpCal.add(Calendar.MONTH, direction);

		int displayYear=tmpCal.get(Calendar.YEAR);
		//Border control
		if(displayYear<1970 || displayYear>2100){
			return false;
		}

		// Calendar.add clamps the day, so 31 January becomes the last day of February. Only year
		// and month are used afterwards.
		displayCalendar.add(Calendar.MONTH, direction);
		((TextView)findViewById(R.id.top_center_tv)).setText(DateFormatter.formatMonth(displayCalendar)+" "+displayCalendar.get(Calendar.YEAR));
		buildMonthView();
		return false;
    }
    
    /**
     * Counts the week rows the grid needs, walking day by day exactly as the cell loop in
     * buildMonthView does. The walk runs from the Sunday on or before the 1st until the month
     * ends, adding one week every seven steps. Example: a 28-day month starting on Sunday ends at
     * step 27 and gives 4. A 31-day month starting on Saturday begins at step 6, ends at step 36
     * and gives 6.
     */
    private int countWeeks(){
    	Calendar thisCal;
    	
    	//This 1st:
    	thisCal=Calendar.getInstance();
    	thisCal.set(Calendar.YEAR, displayCalendar.get(Calendar.YEAR));
		thisCal.set(Calendar.MONTH,displayCalendar.get(Calendar.MONTH));
		thisCal.set(Calendar.DAY_OF_MONTH,1);
		thisCal.set(Calendar.HOUR_OF_DAY, 1);
		int firstDayOfWeek=thisCal.get(Calendar.DAY_OF_WEEK);
		//Rewind to the Sunday on or before the 1st:
		while(thisCal.get(Calendar.DAY_OF_WEEK)!=Calendar.SUNDAY){
			thisCal.add(Calendar.DAY_OF_MONTH, -1);
		}
        int weeks=1;
        boolean isPrevMonth=true;
	    // At most 6 leading days plus 31 month days are walked, so the cap of 52 never ends the
	    // loop.
	    for(int i=0;i<52;i++){
	    // The rewind is at most six days, so the first day matching the 1st's weekday is the 1st
	    // itself. Every later day counts as inside the month.
	    if(thisCal.get(Calendar.DAY_OF_WEEK)==firstDayOfWeek){
			isPrevMonth=false;
		}
		
	    if(i%7==0){//A new week every 7 days:
	    	if(i>0){
	    		weeks++;
	    	}
	    }
	    
		int selMonth=thisCal.get(Calendar.MONTH);
		
		thisCal.add(Calendar.DAY_OF_MONTH, 1);
		//Stop once the displayed month has ended:
		if(!isPrevMonth && thisCal.get(Calendar.MONTH)!=selMonth){
			break;
		}
	    }
    	
	    return weeks;
    }
    
    /**
     * Adds an invisible spacer row for short months so the grid keeps the height of six week rows;
     * it is called once above and once below the days. A 4-week month gets two full-height
     * spacers. A 5-week month gets two half-height ones, one row in total. A 6-week month gets
     * none.
     */
    private void addWeekRow(int weeks, TableLayout tableLayout, android.widget.TableLayout.LayoutParams rowParams, android.widget.TableRow.LayoutParams cellParams, android.widget.TableRow.LayoutParams halfCellParams, int btnMargins){
    	if(weeks<6){//Fix height:
			final TableRow currentRow = new TableRow(this.getApplicationContext());
        	
       		currentRow.setPadding(btnMargins, btnMargins, btnMargins, btnMargins);;
		
			// This button only takes up space: its background is fully transparent and it has no
			// text or listener.
			Button b=new TaggedButton(this.getApplicationContext(), 1,1,1);
			
			ThemeHelper.applyTextViewAppearance(activity, b, R.style.dataForm_labelStyle);

			b.setBackgroundColor(0x00112233);
			b.setPadding(0, 0, 0, 0);
			if(weeks==4){
				currentRow.addView(b,cellParams);
			}else{
				currentRow.addView(b,halfCellParams);
			}
			tableLayout.addView(currentRow,rowParams);
		}//END if(week<6)
    }
    
    private void buildMonthView(){
    	int btnMargins=this.getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_margins);
		// Truncated to an int; for example a 5 px margin gives 8 px on each side of a cell.
		int btnX=(int) (btnMargins*1.6f);
			//For 7 columns:
			android.widget.TableLayout.LayoutParams rowParams=new android.widget.TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(0,0,0,0);
			
			android.widget.TableRow.LayoutParams cellParams=new android.widget.TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			cellParams.setMargins(btnX,0,btnX,0);
			cellParams.height=this.getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_height);
			cellParams.width=this.getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_width);
			
			
			// Same as cellParams but at half the height, used only by addWeekRow for 5-week
			// months.
			android.widget.TableRow.LayoutParams halfCellParams=new android.widget.TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			halfCellParams.setMargins(btnX,0,btnX,0);
			halfCellParams.height=(int)(this.getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_height)*0.5f);
			halfCellParams.width=this.getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_width);
	
	TableLayout tableLayout=findViewById(R.id.month_days_table);
	tableLayout.setPadding(this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin), this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin), this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin), this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin));
	// Clears earlier content so a rebuild from onStart or an arrow click starts empty.
	tableLayout.removeAllViews();
	
	//Today:
	Calendar today=Calendar.getInstance();
	final int todayYear=today.get(Calendar.YEAR);
	final int todayMonth=today.get(Calendar.MONTH);
	final int todayDay=today.get(Calendar.DAY_OF_MONTH);
	
	//This 1st:
	Calendar thisCal=Calendar.getInstance();
	thisCal.set(Calendar.YEAR, displayCalendar.get(Calendar.YEAR));
	thisCal.set(Calendar.MONTH,displayCalendar.get(Calendar.MONTH));
	thisCal.set(Calendar.DAY_OF_MONTH,1);
	thisCal.set(Calendar.HOUR_OF_DAY, 1);
	//Day of week of the month's 1st:
	int firstDayOfWeek=thisCal.get(Calendar.DAY_OF_WEEK);

	//Header:
	
	TableRow currentRow = new TableRow(getApplicationContext());
	//Start with Sunday:
	//Rewind to  1st Sunday:
	thisCal.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
	// Seven labels, starting from the day thisCal was set to, each named by the weekday that step
	// reaches. Sunday is drawn in redColor and the others in whiteColor.
	for(int i=0;i<7;i++){
		TextView tv = new TextView(getApplicationContext());
		ThemeHelper.applyTextViewAppearance(activity, tv, R.style.dataForm_labelStyle);
		tv.setContentDescription("dy"+i);
		tv.setPadding(0,0,0,0);
		int color=(thisCal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)?redColor:whiteColor;
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		switch(thisCal.get(Calendar.DAY_OF_WEEK)){
			case Calendar.MONDAY: tv.setText(activity.getString(R.string.text_weekday_Mon)); break;
			case Calendar.TUESDAY: tv.setText(activity.getString(R.string.text_weekday_Tue)); break;
			case Calendar.WEDNESDAY: tv.setText(activity.getString(R.string.text_weekday_Wed)); break;
			case Calendar.THURSDAY: tv.setText(activity.getString(R.string.text_weekday_Thu)); break;
			case Calendar.FRIDAY: tv.setText(activity.getString(R.string.text_weekday_Fri)); break;
			case Calendar.SATURDAY: tv.setText(activity.getString(R.string.text_weekday_Sat)); break;
			case Calendar.SUNDAY: tv.setText(activity.getString(R.string.text_weekday_Sun)); break;
			
		}//SWITCH
		thisCal.add(Calendar.DAY_OF_MONTH, 1);//Day of week increases naturally as week goes on
		
		currentRow.addView(tv,cellParams);
	}//FOR days
	tableLayout.addView(currentRow,rowParams);//week row widhout btn margins
	// Counted before the day rows so the top spacer goes above them.
	int weeks=countWeeks();
	
	addWeekRow(weeks, tableLayout, rowParams, cellParams, halfCellParams, btnMargins);
	
	// The header loop moved thisCal, so it is reset to the 1st of the displayed month before the
	// rewind.
	thisCal.set(Calendar.YEAR, displayCalendar.get(Calendar.YEAR));
	thisCal.set(Calendar.MONTH,displayCalendar.get(Calendar.MONTH));
	thisCal.set(Calendar.DAY_OF_MONTH,1);
	thisCal.set(Calendar.HOUR_OF_DAY, 1);
	//Rewind to the Sunday on or before the 1st:
	while(thisCal.get(Calendar.DAY_OF_WEEK)!=Calendar.SUNDAY){
		thisCal.add(Calendar.DAY_OF_MONTH, -1);
	}
	boolean isPrevMonth=true;
	// Each pass adds one cell. A row is flushed to the table before every seventh cell starts a
	// new one, and the last, possibly short, row is added after the loop.
	for(int i=0;i<52;i++){
		if(thisCal.get(Calendar.DAY_OF_WEEK)==firstDayOfWeek){
			isPrevMonth=false;
		}
		
		if(i%7==0){//New table row for each week:
			if(i>0){
			tableLayout.addView(currentRow,rowParams);
			}
			currentRow = new TableRow(getApplicationContext());
			currentRow.setPadding(btnMargins, btnMargins, btnMargins, btnMargins);;
		}
		// The cell's date is stored on the button and read back in its click listener.
		Button b=new TaggedButton(getApplicationContext(), thisCal.get(Calendar.YEAR), thisCal.get(Calendar.MONTH), thisCal.get(Calendar.DAY_OF_MONTH));
		ThemeHelper.applyButtonTextAppearance(activity, b, R.style.dataForm_labelStyle);
		b.setPadding(0, 0, 0, 0);
		//Days of the displayed month:
		if(!isPrevMonth){
			b.setTextColor(0xffffffff);
			
			//Render TD color:
			boolean isTD=(thisCal.get(Calendar.YEAR)==todayYear && thisCal.get(Calendar.MONTH)==todayMonth && thisCal.get(Calendar.DAY_OF_MONTH)==todayDay);
			// Never true when no day was passed in, since selectedDay stays -1.
			boolean isFavDay=(thisCal.get(Calendar.YEAR)==selectedYear && thisCal.get(Calendar.MONTH)==selectedMonth && thisCal.get(Calendar.DAY_OF_MONTH)==selectedDay);
			
			// Non-working days only get the disabled drawables; they keep their click listener.
			if(this.isWorkingDay(thisCal.get(Calendar.DAY_OF_WEEK))){
				if(isTD){//TD:
					b.setBackgroundResource(ThemeHelper.resolveStyleResId(activity, R.attr.datePickerToday_drawable));
					b.setTextColor(ThemeHelper.resolveThemeColor(activity, R.attr.datePickerTDtextColor));
					b.setTypeface(null, Typeface.BOLD);
				}else{
					b.setBackgroundResource(ThemeHelper.resolveStyleResId(activity, R.attr.datePickerDay_drawable));
					b.setTextColor(ThemeHelper.resolveThemeColor(activity, R.attr.textWhiteColor));
				}
			}else{
				if(isTD){//TD:
					b.setBackgroundResource(ThemeHelper.resolveStyleResId(activity, R.attr.datePickerDisabledToday_drawable));
					b.setTextColor(ThemeHelper.resolveThemeColor(activity, R.attr.datePickerTDtextColor));
					b.setTypeface(null, Typeface.BOLD);
				}else{
					b.setBackgroundResource(ThemeHelper.resolveStyleResId(activity, R.attr.datePickerDisabledDay_drawable));
					b.setTextColor(ThemeHelper.resolveThemeColor(activity, R.attr.textWhiteColor));
				}
			}
			
			//Render selected date:
			if(isFavDay){
				// The selected date always gets bold red text but keeps the today drawable when it
				// is also today.
				b.setTextColor(ThemeHelper.resolveThemeColor(activity, R.attr.textRedColor2));
				b.setTypeface(null, Typeface.BOLD);
				if(!isTD){
					if(this.isWorkingDay(thisCal.get(Calendar.DAY_OF_WEEK))){
						b.setBackgroundResource(ThemeHelper.resolveStyleResId(activity, R.attr.datePickerMarker1_drawable));
					}else{
						b.setBackgroundResource(ThemeHelper.resolveStyleResId(activity, R.attr.datePickerDisabledMarker1_drawable));
					}
				}
			}//End selected month day
			
			b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns the button's rowNumber, columnNumber and itemIndex as y, m and d,
					// together with the caller's original date and svi.
					Intent returnIntent=new Intent();
					returnIntent.putExtra("svi", getIntent().getIntExtra("svi", -1));
					
					TaggedButton btn=(TaggedButton) v;
					returnIntent.putExtra("y", btn.rowNumber);
					returnIntent.putExtra("m", btn.columnNumber);
					returnIntent.putExtra("d", btn.itemIndex);

					returnIntent.putExtra("fy", selectedYear);
					returnIntent.putExtra("fm", selectedMonth);
					returnIntent.putExtra("fd", selectedDay);
					
					
					setResult(RESULT_OK,returnIntent);
					closePicker();
				}//onClick(View)
			});
		}else{
		    // Leading days from the previous month get a transparent background, no text and no
		    // listener.
		    b.setBackgroundColor(0x00112233);
		}//IF not in range
		b.setGravity(Gravity.CENTER);
		if(!isPrevMonth){
			b.setText(thisCal.get(Calendar.DAY_OF_MONTH)+"");
		}
		
		currentRow.addView(b,cellParams);
		int prvMon=thisCal.get(Calendar.MONTH);
		thisCal.add(Calendar.DAY_OF_MONTH, 1);
		
		//Exit once the displayed month has ended:
		if(!isPrevMonth && thisCal.get(Calendar.MONTH)!=prvMon){
			// Checked after the add, so the loop stops right after the month's last day and no
			// cells from the next month are drawn.
			break;
		}
	}//FOR iterator
		tableLayout.addView(currentRow,rowParams);
	
	
	// Bottom spacer, matching the one added above the days.
	addWeekRow(weeks, tableLayout, rowParams, cellParams, halfCellParams, btnMargins);
	

	tableLayout.refreshDrawableState();
    }//END buildMonthView
    
    /**
     * Maps Calendar's DAY_OF_WEEK (Sunday 1 to Saturday 7) to Monday 1 through Sunday 7, then
     * looks for it in workingDays. Monday 2 becomes 1, and Sunday 1 becomes 8 and then 7. An empty
     * list means no working days. An entry that isn't a number makes Integer.parseInt throw.
     */
    private boolean isWorkingDay(int day){
    	if(workingDays.length()==0){
    		return false;
    	}
    	String[] daysRy=workingDays.split(",");
    	if(day==1){//Sunday counts as day 7
    		day=8;
    	}
    	for(String d:daysRy){
    		if(Integer.parseInt(d) == day-1){
    			return true;
    		}
    	}//FOR
    	return false;
    }
    
    /**
     * Ends the activity, and a result set before this call goes back to the caller.
     */
    private void closePicker(){
    	activity.finish();
    }
}
