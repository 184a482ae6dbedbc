/*
 * Edits one measurement group: its name, its description and a list of measurement-definition
 * rows, each an inflated measdef_fragment. groupId comes from the "id" extra, and -1 means a new
 * group, which hides the delete button and makes saveGroup insert instead of update. loadItems
 * refills the rows from the database on every onStart and records each in the rows list with its
 * stored id, while rows added on screen get negative temporary ids. Deleting a stored row only
 * hides it; saveGroup later walks rows to delete, update or insert definitions, then writes the
 * group and finishes with RESULT_OK.
 */
package gmin.app.velrefen;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.velrefen.db.ConfirmDialog;
import app.velrefen.db.DatabaseHelper;
import app.velrefen.db.FooterMenuAnimator;
import app.velrefen.db.LayoutHolder;
import app.velrefen.db.MeasDefDao;
import app.velrefen.db.MeasGroupTable;
import app.velrefen.db.MeasRowTable;
import app.velrefen.db.RowValuePair;
import app.velrefen.db.ThemeHelper;
import app.velrefen.db.ValueRowTable;

public class ActEditGroup extends Activity {
	//-----------------------------------------------------------------------------------------------------------------
	DatabaseHelper dbHelper = null;
	private FooterMenuAnimator footerMenuAnimator;
	/**
	 * -1 marks a group that is not stored yet; any other value is the row id of the group being
	 * edited.
	 */
	private long groupId = -1;
	
	//-----------------------------------------------------------------------------------------------------------------
	Activity activity = this;

	final private Handler mHandler = new Handler();

	Handler.Callback mHandleMessage = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return msg.arg1 == R.id.ok_btn;
		}
	};

	//-----------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	ThemeHelper.applyActivityTheme(this);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
		setContentView(R.layout.act_edit_group);
		
		// Read early in onCreate because the delete button setup below and loadItems in onStart
		// both branch on it.
		groupId = getIntent().getLongExtra("id", -1); 
		
        dbHelper = new DatabaseHelper(activity);
        
        // Created here, before onStart runs loadItems, which clears and refills it.
        rows = new ArrayList<LayoutHolder>();
        
        if(groupId==-1) {
            final View btn_delete = this.findViewById(R.id.ft_delete_btn);
        	btn_delete.setVisibility(View.GONE);
        } else {
	        final View btn = this.findViewById(R.id.ft_delete_btn);
	        btn.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(final View btn) {
					// The callback gets the pressed button's id in arg1, and only the ok button
					// leads to deletion.
					ConfirmDialog.showConfirmDialog(btn, "?", new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							if(msg.arg1!=R.id.ok_btn) {
								// cancelled
								return false;
							}

							if(groupId==-1) {
								// not fit for deletion
								return false;
							}

							// delete it
							MeasGroupTable.deleteGroup(groupId, activity, dbHelper);
							// RESULT_OK returns to ActDataMgr, which reloads its list, so the
							// removed group disappears there.
							setResult(Activity.RESULT_OK);
							ActEditGroup.this.finish();
							return false;
						}}, false);
				}});
        }
        
        final View btnCancel = this.findViewById(R.id.ft_cancel_btn);
        btnCancel.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}});

        final View btnOk = this.findViewById(R.id.ft_ok_btn);
        btnOk.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				// saveGroup writes everything and finishes itself; cancel above leaves the
				// database untouched and drops any unsaved edits on screen.
				saveGroup();
			}});

        final View btnAdd = this.findViewById(R.id.add_btn);
        btnAdd.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				final LinearLayout.LayoutParams item_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				final ViewGroup parent = (ViewGroup) findViewById(R.id.item_rows_ll).getParent();
				// Inflated with the container's parent but not attached, so the row is placed only
				// by the addView call below, with item_lp.
				final LinearLayout newLayout  = (LinearLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.measdef_fragment,parent,false);
				((EditText)newLayout.findViewById(R.id.position_et)).setText("1");
				final Button btn = newLayout.findViewById(R.id.datatype_btn);
				// New rows start as numeric ("123") at position 1; the type button toggles between
				// "123" and "Abc" by its current text, and updateUnitVisibility hides the unit and
				// norm fields for "Abc".
				btn.setText("123");
				updateUnitVisibility(newLayout, btn);
				newLayout.findViewById(R.id.datatype_btn).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Button btn =(Button)v;
						if(btn.getText().toString().startsWith("123")) {
							btn.setText("Abc");
						} else {
							btn.setText("123");
						}
						updateUnitVisibility(newLayout, btn);
					}});

				((LinearLayout)findViewById(R.id.item_rows_ll)).addView(newLayout, item_lp);
				// The post-decrement gives the first added row -1, the next -2 and so on, so each
				// unsaved row has a distinct negative id that saveGroup reads as an insert.
				final LayoutHolder holder = new LayoutHolder(newLayout, tempIdCounter--);
				rows.add(holder);
		        newLayout.findViewById(R.id.delete_btn).setOnClickListener(new OnClickListener() {
		        	@Override
		        	public void onClick(View btn) {
		        		ConfirmDialog.showConfirmDialog(btn, "?", new Handler.Callback() {
		        			@Override
		        			public boolean handleMessage(Message msg) {
		        				if(msg.arg1!=R.id.ok_btn) {
		        					// cancelled
		        					return false;
		        				}

		        				// A row that was never stored is simply dropped from rows and from
		        				// the view, so saveGroup never sees it; stored rows are hidden
		        				// instead, as set up in loadItems.
		        				rows.remove(holder);
		        				((LinearLayout)findViewById(R.id.item_rows_ll)).removeView(newLayout);
		        				return false;
		        			}}, false);
		        	}});
			}});

        footerMenuAnimator = new FooterMenuAnimator();
        footerMenuAnimator.setup(this);
	}

    /**
     * Calls the log or dump method of the group, definition, measurement-row and value-row tables
     * after a save.
     */
    private void logTables() {
        MeasGroupTable.logAll(ActEditGroup.this, dbHelper);
        MeasDefDao.dumpMeasdefs(ActEditGroup.this, dbHelper);
		MeasRowTable.logAll(ActEditGroup.this, dbHelper);
        ValueRowTable.logRows(ActEditGroup.this, dbHelper);
    }
    
    
	private void saveGroup() {		
		final ContentValues cv = new ContentValues();
        // Existing group: each row is handled by its state (hidden, stored or new), then the group
        // itself is updated.
        if(groupId!=-1) {
        	
        	// loop over rows
        	for(LayoutHolder holder : rows) {
        		// INVISIBLE is set only by the delete confirmation on stored rows, so such a row
        		// has a real id; its definition and the value rows tied to it are removed.
        		if(holder.getLayout().getVisibility()==View.INVISIBLE) {
        			// delete this row
        			MeasDefDao.deleteMeasdef(holder.getId(), activity.getApplicationContext(), dbHelper);
    				ValueRowTable.deleteRow(holder.getId(), -1L, activity.getApplicationContext(), dbHelper);
        		} else {
	        		final long row_id = holder.getId();
	        		// Non-negative ids came from the database through loadItems and are updated in
	        		// place; negative ids are the temporary ones from the add button.
	        		if(row_id>=0) {
	        			// update this row
	        			MeasDefDao.updateMeasdef(row_id, buildItemValues(holder, groupId), activity.getApplicationContext(), dbHelper);
	        		} else {
	        			if(row_id<0) {
		        			// insert new
		        			final long mdef_id = MeasDefDao.insertMeasdef(buildItemValues(holder, groupId), activity.getApplicationContext(), dbHelper);
		        			// A new definition in an existing group also gets value rows through
		        			// insertRowsFor, keyed by the group and the newly returned definition
		        			// id.
		        			ValueRowTable.insertRowsFor(groupId, mdef_id, activity.getApplicationContext(), dbHelper);
	        			} 
	        		}
        		}
        	}

        	// update group here
			cv.clear();
	        final String name = ((EditText)this.findViewById(R.id.grp_name_et)).getText().toString();
        	cv.put(getString(R.string.tc_mgrp_name), name==null || name.isEmpty()?"":name);
	        final String descr = ((EditText)this.findViewById(R.id.grp_desc_et)).getText().toString();
        	cv.put(getString(R.string.tc_mgrp_desc), descr==null?"":descr);
        	MeasGroupTable.update(groupId, cv, getApplicationContext(), dbHelper);
        } else {
			cv.clear();
	        final String name = ((EditText)this.findViewById(R.id.grp_name_et)).getText().toString();
        	cv.put(getString(R.string.tc_mgrp_name), name==null?"NN":name);
	        final String descr = ((EditText)this.findViewById(R.id.grp_desc_et)).getText().toString();
        	cv.put(getString(R.string.tc_mgrp_desc), descr==null?"":descr);
        	// The group is inserted first because its returned id is the group key that
        	// buildItemValues writes into each definition below.
        	final long grp_id = MeasGroupTable.insert(cv, getApplicationContext(), dbHelper);

        	// loop over rows
        	for(LayoutHolder holder : rows) {
        		// Every row here has a negative id, since loadItems adds none for a new group, and
        		// no value rows are created in this branch.
        		if(holder.getId()<0) {
        			// insert new
        			MeasDefDao.insertMeasdef(buildItemValues(holder, grp_id), getApplicationContext(), dbHelper);
        		}
        	}

        }

        logTables();

        // Both branches end here, so the caller always gets RESULT_OK after a save and reloads its
        // list.
        setResult(Activity.RESULT_OK);
        finish();
	}

	//-----------------------------------------------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
        super.onDestroy();
        if(dbHelper!=null) {
        	dbHelper.close();
        	dbHelper = null;
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data_intent) {
		super.onActivityResult(requestCode, resultCode, data_intent);
	}

	//-----------------------------------------------------------------------------------------------------------------
    @Override
    protected void onStart() {
        super.onStart();
        // loadItems clears the row views and the rows list, so a second onStart shows and saves
        // the stored rows afresh.
        loadItems();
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
    private ArrayList<LayoutHolder> rows;
    // temporary ids for rows that are not stored yet
    private long tempIdCounter = -1;
    private void loadItems() {
    	((LinearLayout)findViewById(R.id.item_rows_ll)).removeAllViews();
    	// The views and rows are cleared first, then a new group returns with no rows, so each
    	// onStart starts from an empty list.
    	rows.clear();

        if(groupId==-1) {
        	return;
        }

        final ContentValues opts = MeasGroupTable.getValues(groupId, this, dbHelper);
		// A missing or empty group record leaves the header and text fields as the layout defines
		// them.
		if(opts==null || opts.size()==0) {
			return;
		}
	
        ((TextView)this.findViewById(R.id.hdr_label)).setText(opts.getAsString(getString(R.string.tc_mgrp_name)));
        ((EditText)this.findViewById(R.id.grp_name_et)).setText(opts.getAsString(getString(R.string.tc_mgrp_name)));
        ((EditText)this.findViewById(R.id.grp_desc_et)).setText(opts.getAsString(getString(R.string.tc_mgrp_desc)));

		final LinearLayout.LayoutParams item_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final ViewGroup parent = (ViewGroup) findViewById(R.id.item_rows_ll).getParent();
		
    	for(final RowValuePair p : MeasDefDao.getMeasdefRecords(groupId, this, dbHelper)) {
    	
			final LinearLayout layout  = (LinearLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.measdef_fragment,parent,false);
			// The holder keeps the stored row id, which is non-negative and tells saveGroup to
			// update rather than insert.
			final LayoutHolder holder = new LayoutHolder(layout, p.getRowId());
			rows.add(holder);
			
	    	((LinearLayout)findViewById(R.id.item_rows_ll)).addView(holder.getLayout(), item_lp);

	    	// Type 0 is numeric and shown as "123"; any other value shows "Abc", matching
	    	// buildItemValues, which writes 1 for "Abc" and 0 otherwise.
	    	if(p.getValues().getAsInteger(getString(R.string.tc_m_type))==0) {
	    		((Button)holder.getLayout().findViewById(R.id.datatype_btn)).setText("123");
	    	} else {
	    		((Button)holder.getLayout().findViewById(R.id.datatype_btn)).setText("Abc");
	    	}	    	

			
			holder.getLayout().invalidate();
			
			final Button btn = holder.getLayout().findViewById(R.id.datatype_btn);
			updateUnitVisibility(holder.getLayout(), btn);

	    	// A stored definition's type is fixed: its type button is made unclickable and greyed,
	    	// and unlike rows from the add button it gets no toggle listener.
	    	layout.findViewById(R.id.datatype_btn).setClickable(false);
	    	holder.getLayout().findViewById(R.id.datatype_btn).setBackgroundColor(0x44777777);
	    	((Button)holder.getLayout().findViewById(R.id.datatype_btn)).setTextColor(ThemeHelper.resolveThemeColor(activity, R.attr.textWhiteColor));

	    	((EditText)layout.findViewById(R.id.name_et)).setText(p.getValues().getAsString(getString(R.string.tc_m_name)));
	    	((EditText)layout.findViewById(R.id.unit_et)).setText(p.getValues().getAsString(getString(R.string.tc_m_unit)));
	    	((EditText)layout.findViewById(R.id.norm_low_et)).setText(p.getValues().getAsString(getString(R.string.tc_m_norm_low)));
	    	((EditText)layout.findViewById(R.id.norm_high_et)).setText(p.getValues().getAsString(getString(R.string.tc_m_norm_high)));
	    	((EditText)layout.findViewById(R.id.descr_et)).setText(p.getValues().getAsString(getString(R.string.tc_m_desc)));
	    	((EditText)layout.findViewById(R.id.position_et)).setText(p.getValues().getAsString(getString(R.string.tc_m_col_pos)));

            // Every tap on delete asks for confirmation.
            layout.findViewById(R.id.delete_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View btn) {
					ConfirmDialog.showConfirmDialog(btn, "?", new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							if(msg.arg1!=R.id.ok_btn) {
								// cancelled
								return false;
							}
							// The row stays in rows so saveGroup can delete it from the database;
							// INVISIBLE marks it, and the 0×0 params make it take no space on
							// screen.
							layout.setVisibility(View.INVISIBLE);
							layout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
							return false;
						}}, false);
				}});
    	}
    }
    
    /**
     * Shows the unit and both norm fields for numeric rows and hides them for text rows, deciding
     * only by whether the button text begins with "Abc".
     */
    private void updateUnitVisibility(LinearLayout layout, Button btn) {
    	final int visibility;
    	if(btn.getText().toString().startsWith("Abc")) {
    		visibility = View.GONE;
	       	layout.findViewById(R.id.unit_ll).setVisibility(visibility);  
   	} else {
    		visibility = View.VISIBLE;
 	       	layout.findViewById(R.id.unit_ll).setVisibility(visibility);  
    	}
       	layout.findViewById(R.id.norm_low_ll).setVisibility(visibility);  
       	layout.findViewById(R.id.norm_high_ll).setVisibility(visibility);
    }
    
    /**
     * Reads one row's views into the values for its definition, keyed by the string resources that
     * name the columns; grpId is a parameter because a new group's id is known only after its
     * insert.
     */
    private ContentValues buildItemValues(LayoutHolder holder, long grpId) {
		final ContentValues cv = new ContentValues();
		cv.put(getString(R.string.tc_m_grp_id), grpId);
		
		final String type = ((Button)holder.getLayout().findViewById(R.id.datatype_btn)).getText().toString();
		// Any text not starting with "Abc" counts as numeric, so "123" gives 0 and "Abc" gives 1.
		int type_n = type==null?0:type.startsWith("Abc")?1:0;
		
		cv.put(getString(R.string.tc_m_type), type_n);
		String name = ((EditText)holder.getLayout().findViewById(R.id.name_et)).getText().toString();
		cv.put(getString(R.string.tc_m_name), name==null?"":name);
		
		// Text definitions write no unit or norm columns.
		if(type_n==0) { // numeric
			String unit = ((EditText)holder.getLayout().findViewById(R.id.unit_et)).getText().toString();
			cv.put(getString(R.string.tc_m_unit), unit==null?"":unit);
			String norm_low = ((EditText)holder.getLayout().findViewById(R.id.norm_low_et)).getText().toString();
			if(norm_low==null)norm_low = "";
			try {
				// Spaces are removed and a decimal comma becomes a dot, so "1 234,5" parses as
				// 1234.5; on a parse failure, as for a cleared field, the column is emptied.
				cv.put(getString(R.string.tc_m_norm_low), Float.parseFloat(norm_low.replace(" ", "").replace(",", ".")));
			} catch(Exception ex){
				// TC row will stay empty
				cv.putNull(getString(R.string.tc_m_norm_low));
			}
			String norm_high = ((EditText)holder.getLayout().findViewById(R.id.norm_high_et)).getText().toString();
			if(norm_high==null)norm_high = "";
			try {
				// Same cleanup and fallback as the low norm: "12,5" is stored as 12.5, and "abc"
				// stores null.
				cv.put(getString(R.string.tc_m_norm_high), Float.parseFloat(norm_high.replace(" ", "").replace(",", ".")));
			} catch(Exception ex){
				// TC row will stay empty
				cv.putNull(getString(R.string.tc_m_norm_high));
			}
		}
		
		String position = ((EditText)holder.getLayout().findViewById(R.id.position_et)).getText().toString();
		// An empty position defaults to 1, and so does text that is no whole number.
		if(position==null || position.isEmpty())position = "1";	
		try {
			cv.put(getString(R.string.tc_m_col_pos), Integer.parseInt(position));
		} catch(NumberFormatException ex) {
			cv.put(getString(R.string.tc_m_col_pos), 1);
		}

		String descr = ((EditText)holder.getLayout().findViewById(R.id.descr_et)).getText().toString();
		cv.put(getString(R.string.tc_m_desc), descr==null?"":descr);
		return cv;
	}
   
}
