/*
 * Lists the stored measurement groups as a column of buttons, each group followed by its
 * measurement definitions, and opens ActEditGroup to add a group or edit one. loadRows rebuilds
 * the whole list from the database on every onStart and after every return from ActEditGroup,
 * whatever its result, so changes made there show at once. The DatabaseHelper opened in onCreate
 * is shared by loadRows and closed in onDestroy. Ok and cancel only set the matching result and
 * finish; nothing is written here.
 */
package gmin.app.velrefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import app.velrefen.db.DatabaseHelper;
import app.velrefen.db.FooterMenuAnimator;
import app.velrefen.db.MeasDefDao;
import app.velrefen.db.MeasGroupTable;
import app.velrefen.db.RowValuePair;
import app.velrefen.db.ThemeHelper;

public class ActDataMgr extends Activity {
	//-----------------------------------------------------------------------------------------------------------------
	DatabaseHelper dbHelper = null;
	private FooterMenuAnimator footerMenuAnimator;
	
	//-----------------------------------------------------------------------------------------------------------------
	Activity activity = this;

	//-----------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// The theme is applied and the title bar dropped before setContentView, because Android
    	// rejects requestWindowFeature once content has been set.
    	ThemeHelper.applyActivityTheme(this);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_data_manager);
		
        // Opened once per activity instance and kept until onDestroy; every loadRows call reads
        // through it.
        dbHelper = new DatabaseHelper(activity);
        
        final View btnCancel = this.findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}});

        final View btnOk = this.findViewById(R.id.ok_btn);
        btnOk.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}});

        final View btnAdd = this.findViewById(R.id.add_btn);
        btnAdd.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No "id" extra is put, so ActEditGroup reads -1 and treats it as a new group; the
				// request code is the same as for editing, and onActivityResult does not check it.
				Intent intent = new Intent(getApplicationContext(), ActEditGroup.class);
				startActivityForResult(intent, 26021);
			}});

        
        footerMenuAnimator = new FooterMenuAnimator();
        footerMenuAnimator.setup(this);
}

    
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep a repeated onDestroy call from closing the helper twice.
        if(dbHelper!=null) {
        	dbHelper.close();
        	dbHelper = null;
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data_intent) {
		super.onActivityResult(requestCode, resultCode, data_intent);
		// Reloads on every result, including cancel, so the list matches the database after any
		// edit or delete made in ActEditGroup.
		loadRows();
	}

	//-----------------------------------------------------------------------------------------------------------------
    @Override
    protected void onStart() {
        super.onStart();
        // onCreate builds no rows, so the first fill happens here, and each later onStart rebuilds
        // the list from scratch.
        loadRows();
     }
    
	//-----------------------------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
            super.onResume();
    }
 
    @Override
    protected void onPause() {
        super.onPause();
    }

	//-----------------------------------------------------------------------------------------------------------------
    private Button createItemButton(final String caption, final long id) {
    	// Builds the single-line, left-aligned button for one measurement definition; its vertical
    	// padding comes from dialog_btn_margin, while group buttons use dialog_btn_padding on all
    	// sides.
    	final Button btn = new Button(activity);    	
    	ThemeHelper.applyButtonTextAppearance(activity, btn, R.style.common_items_dlg_btn_style);

    	btn.setBackgroundColor(0x112233);
    	btn.setTextColor(ThemeHelper.resolveThemeColor(activity, R.attr.textWhiteColor));
		btn.setText(caption);
    	btn.setMaxLines(1);
		btn.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
    	btn.setPadding(
				activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
				activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),
				activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
				activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
				);
    	
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
			}});

    	return btn;
    }

	//-----------------------------------------------------------------------------------------------------------------
    /**
     * This will be called on the main thread
     */
    final private Handler mHandler = new Handler();

    /*
     * Communicating between threads is possible by
     * passing a Message to a Handler
     */
    Handler.Callback mHandleMessage  = new Handler.Callback() {
    	@Override
		public boolean handleMessage(Message msg) {
			return true;
		}
    };
    
	//-----------------------------------------------------------------------------------------------------------------
    private Button createGroupButton(String caption, final long id) {
    	// Group buttons carry an edit icon at their right end and open ActEditGroup with the
    	// group's row id as the "id" extra, which that activity uses to load and save the existing
    	// group.
    	final Button btn = new Button(activity);
    	
    	ThemeHelper.applyButtonTextAppearance(activity, btn, R.style.common_items_dlg_btn_style);

		btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeHelper.resolveStyleResId(activity, R.attr.ic_edit_color_drawable), 0);
		btn.setBackgroundResource(R.drawable.label_btn_gray_bg_selector);

    	btn.setTextColor(ThemeHelper.resolveThemeColor(activity, R.attr.textColor_r2));
    	btn.setText(caption);
    	btn.setMaxLines(1);
		btn.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
    	btn.setPadding(
    			activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
    			activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
    			activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
    			activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding)
    			);
    	
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
				Intent intent = new Intent(getApplicationContext(), ActEditGroup.class);
				intent.putExtra("id", id);
				startActivityForResult(intent, 26021);
			}});

    	return btn;
    }

	//-----------------------------------------------------------------------------------------------------------------
    private void loadRows() {
		// Group rows get half a margin on the sides and a full margin above and below; item rows
		// use dialog_btn_paddingLeftRight as their left margin, so they appear indented under
		// their group.
		final LinearLayout.LayoutParams lp_grp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp_grp.setMargins(
				activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)/2,
				activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),
				activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)/2,
				activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
				);
		lp_grp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;

		final LinearLayout.LayoutParams lp_items = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp_items.setMargins(
				activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
				activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),
				activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)/2,
				activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
				);
		lp_items.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;

    	((LinearLayout)findViewById(R.id.data_rows_ll)).removeAllViews();
    	// The container is cleared first so repeated calls do not duplicate rows. Each group
    	// button is followed directly by its own definitions, giving for groups A and B: A, A's
    	// items, B, B's items, in the order getAllSorted returns.
    	for(RowValuePair p : MeasGroupTable.getAllSorted(activity, dbHelper)) {
    		final long grp_id = p.getRowId();
    		Button new_item;
    		// Captions are read from the columns named by the string resources tc_mgrp_name and
    		// tc_m_name.
    		new_item = createGroupButton(p.getValues().getAsString(activity.getString(R.string.tc_mgrp_name)), grp_id);
    		((LinearLayout)findViewById(R.id.data_rows_ll)).addView(new_item, lp_grp);
    		for(RowValuePair p2 : MeasDefDao.getMeasdefRecords(grp_id, activity, dbHelper)) {
        		final long item_id = p2.getRowId();
        		new_item = createItemButton(p2.getValues().getAsString(activity.getString(R.string.tc_m_name)), item_id);
        		((LinearLayout)findViewById(R.id.data_rows_ll)).addView(new_item, lp_items);
    		}
    	}
    }
}
