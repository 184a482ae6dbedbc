/*
 * Shows one measurement group as two vertical lists side by side, dates on one side and rows of
 * measurement cells on the other, kept scrolling together, with a header of measure labels and a
 * footer info bar. loadGroup is the central routine: it settles which group is current, stores
 * that id in shared preferences, loads rows through ChartDataLoader and rebuilds the header and
 * both adapters. It runs after the background seeding task, on group pick, zoom change,
 * measure-edit OK and most activity results. showInfo fills the info bar from header taps and
 * local broadcasts, and optionsCallback handles the options dialog buttons.
 */
package gmin.app.velrefen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.velrefen.db.ButtonListDialog;
import app.velrefen.db.ChartDataLoader;
import app.velrefen.db.DataRowAdapter;
import app.velrefen.db.DatabaseHelper;
import app.velrefen.db.DateFormatter;
import app.velrefen.db.DbSetup;
import app.velrefen.db.MeasDefDao;
import app.velrefen.db.MeasGroupTable;
import app.velrefen.db.MeasRowAdapter;
import app.velrefen.db.MeasRowTable;
import app.velrefen.db.MeasureDefDialog;
import app.velrefen.db.OptionsDialog;
import app.velrefen.db.PermissionHelper;
import app.velrefen.db.RowBundle;
import app.velrefen.db.RowValuePair;
import app.velrefen.db.ThemeHelper;
import app.velrefen.db.ValueRowTable;
import export.ExportHelper;
import app.velrefen.model.ArchiveItem;
import report.HtmlReport;

public class ActMain extends Activity {
	DatabaseHelper dbHelper;
	/**
	 * Static, so the value outlives a single instance, including the instance restarted after a
	 * theme change; -1 means no group chosen yet, which makes loadGroup pick the first group in
	 * sorted order.
	 */
	private static long currentGroupId = -1;



	private	RecyclerView	dateRecycler;
	private	RecyclerView	barRecycler;
	private RecyclerView.Adapter dateAdapter, barAdapter;
	private RecyclerView.LayoutManager dateLayoutManager, barLayoutManager;
	/**
	 * measCells feeds the bar adapter, while dateLabels and rowIds feed the date adapter;
	 * loadGroup takes all three from the same RowBundle.
	 */
	private ArchiveItem[] measCells;
	
	private String[] dateLabels;
	private long[]	rowIds;


	/**
	 * Alias for this, used inside the anonymous listeners and callbacks where this would name the
	 * inner object.
	 */
	private	Activity activity=this;
	/**
	 * Created while the activity is constructed, so runnables posted from the receiver and the
	 * load task run on that thread's looper.
	 */
	Handler handler= new Handler();

	private boolean	dateScrollAllowed	= true;	// limit circular cals on scroll events
	private boolean	barScrollAllowed	= true;
	
	/**
	 * Empties both text lines and sets GONE, so the bar also stops taking layout space.
	 */
	private void	hideInfoBar()	{
		// clear infobar data
		((TextView)findViewById(R.id.fotter_ib_tv1)).setText("");
		((TextView)findViewById(R.id.fotter_ib_tv2)).setText("");
		findViewById(R.id.fotter_infobar).setVisibility(View.GONE);
	} 
	
	/**
	 * Each list has its own layout manager, and each scroll listener replays its dx/dy on the
	 * other list. If the user drags the dates by dy=40, the bars are scrolled by 40, and the bar
	 * listener sees its flag false and does not echo the scroll back.
	 */
	private void	setupRecyclers()
	{	
		barRecycler	= findViewById(R.id.my_recycler_view2);
		barRecycler.setHasFixedSize(false);		// content may vary    
		barLayoutManager = new LinearLayoutManager(this);
		barRecycler.setLayoutManager(barLayoutManager);
   
		dateRecycler = findViewById(R.id.my_recycler_view);
		dateRecycler.setHasFixedSize(false);		// content may vary  		
		dateLayoutManager = new LinearLayoutManager(this);
		dateRecycler.setLayoutManager(dateLayoutManager);
		
		dateRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
		    @Override
		    public void onScrolled(RecyclerView	dateRecycler, final int dx, final int dy) {
		        if (!dateScrollAllowed)	return;
		        super.onScrolled(dateRecycler, dx, dy);
		        //prevent circular calls from other listener
		        new Handler().post(new Runnable() {
		                @Override
		                public void run() {
		                		barScrollAllowed	= false;
		                		barRecycler.scrollBy(dx, dy);
		                		barScrollAllowed	= true;
		                }
		        });
		    }
		});
		barRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
		    @Override
		    public void onScrolled(RecyclerView	barRecycler, final int dx, final int dy) {
		        // Same guard as the date list: while dateRecycler is being driven from here, its
		        // own listener sees dateScrollAllowed false and returns.
		        if (!barScrollAllowed)	return;
		        super.onScrolled(barRecycler, dx, dy);
		        //prevent circular calls from other listener
		        new Handler().post(new Runnable() {
		                @Override
		                public void run() {
		                		dateScrollAllowed	= false;
		                		dateRecycler.scrollBy(dx, dy);
		                		dateScrollAllowed	= true;
		                }
		        });
		    }
		});
   }
   
   	
	/**
	 * Rebuilds the whole screen for grpId; -1 asks for the first group. The chosen id is persisted
	 * before loading so that DataLoadTask reads it back after a restart. The header labels and
	 * both adapters are replaced, not updated.
	 */
	private void	loadGroup(long grpId)		
	{
		((LinearLayout)findViewById(R.id.meas_hdr_ll)).removeAllViews();	// clear existing list
		SharedPreferences	shPref	= getSharedPreferences(
						getPackageName(), Activity.MODE_PRIVATE);
		// control date-column width by zoom factor, default:1.0 (normal)
		float	zoomFactor	= shPref.getFloat(getString(R.string.shPref_zoomLevel), 1.0f);
		int	origWidth	= this.getResources()
								.getDimensionPixelSize(R.dimen.mainViewDateText_width);
		// Zoom values come from the cycle in optionsCallback (1, 0.75, 0.65). With origWidth 200
		// px, zoom 1.0 gives k=0.80 and 160 px, zoom 0.75 gives 0.75 and 150 px, and zoom 0.65
		// gives 0.70 and 140 px.
		float	k;
		if ( zoomFactor == 1.0f)		k	= 0.80f;
		else if ( zoomFactor >= 0.74f)	k	= 0.75f;
		else 							k	= 0.70f;
		int	newWidth	= (int)(origWidth * k);
		// The column header and the date list get the same width so their edges line up.
		findViewById(R.id.meas_dates_col).getLayoutParams().width	= newWidth;
		findViewById(R.id.my_recycler_view).getLayoutParams().width	= newWidth;
		
		hideInfoBar();		
		if ( grpId == -1) {
		// get the first group id        
			ArrayList<RowValuePair> al	= MeasGroupTable.getAllSorted(activity, dbHelper);
			// If no group exists, currentGroupId keeps its previous value, which may still be -1.
			if (( al != null) && ( al.size() > 0 )) {
				RowValuePair	r	= al.get(0);
				currentGroupId	= r.getRowId();
			}
		}
		else
		currentGroupId	= grpId;

		// a group passed in the starting intent overrides the selection
		if ( getIntent() != null) {
				// An "scsgid" extra in the launching intent wins over both the argument and the
				// stored choice on the first load only; it is removed once used.
				if ( getIntent().getLongExtra("scsgid", -1) != -1) {
					currentGroupId	= getIntent().getLongExtra("scsgid", -1);	
					getIntent().removeExtra("scsgid");
				}
		}

		// Saved under shPref_currGrpId; DataLoadTask.onPostExecute reads this key to restore the
		// selection.
		SharedPreferences.Editor	el	= shPref.edit();
		el.putLong(getString(R.string.shPref_currGrpId), 
						currentGroupId);
		el.commit();
		
		// Group values are read for currentGroupId, the group whose data is loaded.
		ContentValues	cv	= MeasGroupTable.getValues(currentGroupId, activity, dbHelper);
		dbHelper.close();
		
		ThemeHelper.applyTextViewAppearance(
							getApplicationContext(), (TextView)findViewById(R.id.grp_name_tv), R.style.dataForm_labelStyle);

		// Theme indices below 5 get white group-name text and all others get black.
		if ( ThemeHelper.getThemeIndex(activity) < 5  ) 
			((TextView)findViewById(R.id.grp_name_tv)).setTextColor(Color.WHITE);		
		else
			((TextView)findViewById(R.id.grp_name_tv)).setTextColor(Color.BLACK);		

		if (( cv != null ) && ( cv.containsKey(getString(R.string.tc_mgrp_name)))) {
			((TextView)findViewById(R.id.grp_name_tv)).setText(
					cv.getAsString(getString(R.string.tc_mgrp_name)));
		} else {
			((TextView)findViewById(R.id.grp_name_tv)).setText("");			
		}
		RowBundle bundle = ChartDataLoader.loadChartData(activity, dbHelper, currentGroupId);
        // An empty RowBundle stands in for a failed load, so the field reads and the label loop
        // below still have an object to read from.
        if (bundle == null)
            bundle = new RowBundle(); // avoid null pointer crash
        measCells = bundle.items;
        dateLabels = bundle.names;
        rowIds = bundle.ids;

        // One scaled LayoutParams object is built once and passed to addView for every header
        // label.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    ChartDataLoader.scaledDimension(getApplicationContext(), 
										R.dimen.mainViewDataRowMeasItemBar_width),
                                    ChartDataLoader.scaledDimension(getApplicationContext(), 
										R.dimen.mainViewDataRow_height));
		lp.setMargins(ChartDataLoader.scaledDimension(getApplicationContext(), 
											R.dimen.mainViewMeasItem_h_margin),0,
									ChartDataLoader.scaledDimension(getApplicationContext(),
											R.dimen.mainViewMeasItem_h_margin),0);
		lp.gravity = Gravity.CENTER_VERTICAL;
		for (int i = 0; i < bundle.labels.length; i++) {
			String measName = bundle.labels[i];
			TextView th = new TextView(this);
    			ThemeHelper.applyTextViewAppearance(getApplicationContext(), th, R.style.dataForm_labelStyle);
				th.setBackgroundResource(R.drawable.mainv_measlabel_btn_sel);
				th.setTextColor(Color.BLACK);			
            th.setText(measName);
			th.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			// orders[i] is used as the measure-definition id behind label i. A tap shows that
			// definition in the info bar; a long tap opens the edit dialog and reloads the group
			// only when the OK button is pressed, so edited names appear.
			final long measdefId = bundle.orders[i];
			th.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showInfo(-1,-1,measdefId);
				}
			});		
			th.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					MeasureDefDialog.showEditDialog(activity, new Handler.Callback() {
						 @Override
						 public boolean handleMessage(Message msg) {
							int btnId = msg.arg1;
							if (btnId == R.id.dialog_ok_btn)
								loadGroup(currentGroupId);
							return false;
						 }
						}, measdefId
					);
					return false;
				}
			});		
	        ((LinearLayout)findViewById(R.id.meas_hdr_ll)).addView(th, lp); }

       	barAdapter = new MeasRowAdapter(measCells);
        barRecycler.setAdapter(barAdapter);
		dateAdapter	= new DataRowAdapter(dateLabels, rowIds);
		dateRecycler.setAdapter(dateAdapter);
	}
	
	   /**
	    * Fills the info bar for exactly one item, chosen in the order row id, then value id, then
	    * definition id, where -1 means not given. st becomes the first line and sb the second. A
	    * missing row makes it return before touching the bar. If all three ids are -1, the bar is
	    * shown with empty text.
	    */
	   private void	showInfo(long mid, long vid, long mdefId)
       	{				
				long	tsi;
				StringBuilder	sb	= new StringBuilder();
				String	st	= "";
				ContentValues	cvVi, cvMi, cvMdef;
				Calendar	cal	= Calendar.getInstance();
				
				// Row case: the row's timestamp, formatted, is the title and the row description
				// is the body.
				if ( mid != -1) {
					cvMi	= MeasRowTable.getValues(
											mid,activity, dbHelper);
					if (( cvMi == null ) || ( cvMi.size() == 0 ))	return;
					tsi	= cvMi.getAsLong(activity.getString(R.string.tc_mr_meas_ts));
					cal.setTimeInMillis(tsi);
					st	= DateFormatter.formatDateTime(activity,cal);
					sb.append(cvMi.getAsString(activity.getString(R.string.tc_mr_desc)));
				} else if ( vid != -1) {  
					cvVi	= ValueRowTable.readRow(
							vid,activity, dbHelper);
					if (( cvVi == null ) || ( cvVi.size() == 0 ))	return;
					// get the related measure_row
					cvMi	= MeasRowTable.getValues(
							cvVi.getAsLong(getString(R.string.tc_mrv_mrow_id)),
										activity, dbHelper);
					if (( cvMi == null ) || ( cvMi.size() == 0 ))	return;
					tsi	= cvMi.getAsLong(activity.getString(R.string.tc_mr_meas_ts));
					cal.setTimeInMillis(tsi);
					st	= DateFormatter.formatDateTime(activity,cal);
					cvMdef	= MeasDefDao.getMeasdefValues(
							cvVi.getAsLong(getString(R.string.tc_mrv_measdef_id)),
								activity, dbHelper);
					if (( cvMdef == null ) || ( cvMdef.size() == 0 ))	return;
					// Type 0 is treated as a number and shown as the value followed by the norm
					// range in parentheses; any other type shows the stored text value.
					if (cvMdef.getAsInteger(getString(R.string.tc_m_type)) == 0 ) { // is float
						sb.append(
									ThemeHelper.formatFloat(cvVi.getAsFloat(activity.getString(R.string.tc_mrv_f_val)))+
									"  ( "+	
									ThemeHelper.formatFloat(cvMdef.getAsFloat(activity.getString(R.string.tc_m_norm_low)))+" .. " +
									ThemeHelper.formatFloat(cvMdef.getAsFloat(activity.getString(R.string.tc_m_norm_high)))	+ " )");										
					}
					else  {
						sb.append(
								cvVi.getAsString(
											activity.getString(R.string.tc_mrv_txt_val)));
					}
					// A non-empty value description is added on a new line below the value.
					if ( ! cvVi.getAsString(activity.getString(R.string.tc_mrv_desc)).isEmpty() )
						sb.append("\n"+
						cvVi.getAsString(
								activity.getString(R.string.tc_mrv_desc)));
				} else if ( mdefId != -1 ) {
					cvMdef	= MeasDefDao.getMeasdefValues(
							    mdefId,
								activity, dbHelper);
					if (( cvMdef == null ) || ( cvMdef.size() == 0 ))	return;
					st = cvMdef.getAsString(activity.getString(R.string.tc_m_name));
					if ( ! cvMdef.getAsString(activity.getString(R.string.tc_m_desc)).isEmpty() )
						sb.append(cvMdef.getAsString(activity.getString(R.string.tc_m_desc))+"\n\n");
					sb.append("Norm:  ");
					sb.append(cvMdef.getAsString(activity.getString(R.string.tc_m_norm_low)));	
					sb.append(" ... ");
					sb.append(cvMdef.getAsString(activity.getString(R.string.tc_m_norm_high)));
					if ( ! cvMdef.getAsString(activity.getString(R.string.tc_m_unit)).isEmpty() ) {
						sb.append("  ");
						sb.append(cvMdef.getAsString(activity.getString(R.string.tc_m_unit)));		
					}	
				}
										
				TextView	t1_tv	= findViewById(R.id.fotter_ib_tv1);
				TextView	t2_tv	= findViewById(R.id.fotter_ib_tv2);	
				t1_tv.setText(st);
				t2_tv.setText(sb.toString());						
				findViewById(R.id.fotter_infobar).setVisibility(View.VISIBLE);
       	}

    /**
     * Theme index captured in onCreate and compared in onActivityResult to detect a theme change
     * made in settings.
     */
    int initialThemeMode = -1;

    /**
     * Request 21031 is the settings screen: a changed theme restarts this activity with a fade.
     * Request 17032 is the folder chooser: the folder is stored, and if storage is then ready, the
     * save-to-file button is replayed through optionsCallback. Every other result, including
     * settings with an unchanged theme, reloads the current group whatever resultCode is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 21031 && initialThemeMode != ThemeHelper.getThemeIndex(activity)) {
            finish();
            startActivity(new Intent(activity, activity.getClass()));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return;
        }

        if (requestCode == 17032) {
            ExportHelper exporter = new ExportHelper();
            exporter.storeFolderResult(activity, intent);
            if (exporter.isStorageReady(getApplicationContext())) {
                DbSetup.saveAppFilesDir(getApplicationContext());
                Message m = new Message();
                m.arg1 = R.id.opt_btn_save2file;
                optionsCallback.handleMessage(m);
            }
            return;
        }

        loadGroup(currentGroupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView because Android uses the theme active at
        // inflation time.
        ThemeHelper.applyActivityTheme(activity);
        initialThemeMode = ThemeHelper.getThemeIndex(activity);

        // requestWindowFeature must be called before setContentView or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_main);

        dbHelper = new DatabaseHelper(activity);
        new DbSetup(getApplicationContext());
        hideInfoBar();
        setupRecyclers();

        ScrollSyncManager.setupSync(this);

        findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsDialog.show(findViewById(R.id.hdr_bar), getBaseContext()
                        .getResources().getString(R.string.app_options_label_text), optionsCallback);
            }
        });

        findViewById(R.id.grp_name_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonListDialog.showListDialog(activity, dbHelper,
                        getString(R.string.text_group), ButtonListDialog.TYPE_GROUP, groupPickCallback, -1);
            }
        });

        findViewById(R.id.fotter_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInfoBar();
            }
        });

        // register receivers for local broadcasts about content changes
        LocalBroadcastManager.getInstance(this).registerReceiver(dataChangeReceiver,
                new IntentFilter(getApplicationContext().getPackageName() + ".smvfi"));
        // The same receiver is registered for four actions and tells them apart in onReceive by
        // comparing the action string.
        LocalBroadcastManager.getInstance(this).registerReceiver(dataChangeReceiver,
                new IntentFilter(getApplicationContext().getPackageName() + ".emv"));
        LocalBroadcastManager.getInstance(this).registerReceiver(dataChangeReceiver,
                new IntentFilter(getApplicationContext().getPackageName() + ".smrfi"));
        LocalBroadcastManager.getInstance(this).registerReceiver(dataChangeReceiver,
                new IntentFilter(getApplicationContext().getPackageName() + ".emr"));

        // Trigger DB setup/loading with progress indicator, then loadGroup
        new DataLoadTask(activity, getString(R.string.text_dataPreparation)).execute();

        PermissionHelper.requestMissingPermissions(this, handler, 0);
    }

    /**
     * Shows the app's own options dialog instead of a system menu; returning false means no system
     * menu is displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        super.onCreateOptionsMenu(m);
        OptionsDialog.show(findViewById(R.id.hdr_bar), getBaseContext()
                .getResources().getString(R.string.app_options_label_text), optionsCallback);
        return false;
    }

    /**
     * Unregisters the broadcast receiver and closes the database helper so neither outlives the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataChangeReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dataChangeReceiver);
        dataChangeReceiver = null;
        if (dbHelper != null)
            dbHelper.close();
    }

    /**
     * Back first dismisses a visible info bar; only a second press, with the bar hidden, finishes
     * the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (findViewById(R.id.fotter_infobar).getVisibility() == View.VISIBLE)
                    findViewById(R.id.fotter_infobar).setVisibility(View.GONE);
                else
                    finish();
                break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        PermissionHelper.handlePermissionResult(activity, handler, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();



	}

	/**
	 * Seeds the database off the main thread while a progress overlay shows message, then restores
	 * the stored group and loads it. Exceptions from seeding are swallowed and the result is
	 * always 1, so the group is loaded even if seeding failed.
	 */
	class DataLoadTask extends AsyncTask<Void, Void, Integer> {
		Activity activity;
		String message;

		public DataLoadTask(Activity activity, String message) {
			this.activity = activity;
			this.message = message;
		}

		@Override
		protected Integer doInBackground(Void... voids) {
			try {
                DbSetup dbSetup = new DbSetup(activity);
                // Seeding is called with the "en" tag and the application context.
                dbSetup.seedDatabase(getApplicationContext(), "en");
			} catch (Exception e) {
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Skips the reload when dbHelper is null, such as after onDestroy has run.
			if (ActMain.this.activity != null && dbHelper != null) {
				try {
					handler.post(new Runnable() {
						@Override
						public void run() {
							((TextView)ActMain.this.activity.findViewById(R.id.progress_spinner_tv)).setText("");
							ActMain.this.activity.findViewById(R.id.running_circle_progress_rl).setVisibility(View.GONE);
                            SharedPreferences shPref = getSharedPreferences(
                                    ActMain.this.activity.getApplicationContext().getPackageName(), Activity.MODE_PRIVATE);
                            // On a first run nothing is stored, so -1 is read and loadGroup falls
                            // back to the first group.
                            currentGroupId = shPref.getLong(ActMain.this.activity.getString(R.string.shPref_currGrpId), -1);
                            loadGroup(currentGroupId);
                            // Sets the group name again from the freshly read group values, after
                            // loadGroup has already run.
                            ContentValues cv = MeasGroupTable.getValues(currentGroupId, ActMain.this.activity, dbHelper);
							if ((cv != null) && (cv.size() > 0))
							    ((TextView) ActMain.this.activity.findViewById(R.id.grp_name_tv)).setText(cv.getAsString(ActMain.this.activity.getString(R.string.tc_mgrp_name)));
							loadGroup(currentGroupId);
						}
					});
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Posting to handler queues the overlay display on the handler's looper rather than
			// showing it immediately.
			try {
				handler.post(new Runnable() {
					@Override
					public void run() {
						((TextView) ActMain.this.activity.findViewById(R.id.progress_spinner_tv)).setText(message);
						ActMain.this.activity.findViewById(R.id.running_circle_progress_rl).setVisibility(View.VISIBLE);
					}
				});
			} catch (Exception e) {
			}
		}
	}

	/**
	 * msg.arg1 carries the id of the pressed options button. Every case returns false.
	 */
	final Handler.Callback optionsCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.arg1) {
				case R.id.opt_btn_add:
					activity.startActivityForResult(new Intent(getApplicationContext(), ActEditRow.class)
							.putExtra("gid", currentGroupId), 21034);
					break;
				// Zoom cycles 1 → 0.75 → 0.65 → 1, and any other stored value resets to 1;
				// loadGroup turns the zoom into the date-column width.
				case R.id.opt_btn_zoom:
					SharedPreferences shPref = getApplicationContext().getSharedPreferences(
							getApplicationContext().getPackageName(), Activity.MODE_PRIVATE);
					SharedPreferences.Editor el = shPref.edit();
					float zoom = shPref.getFloat(getString(R.string.shPref_zoomLevel), 1);
					if (zoom == 1f)
						zoom = 0.75f;
					else if (zoom == 0.75f)
						zoom = 0.65f;
					else
						zoom = 1.0f;
					el.putFloat(getString(R.string.shPref_zoomLevel), zoom);
					el.commit();
					loadGroup(currentGroupId);
					break;
				case R.id.app_opt_usage:
					ThemeHelper.showTimedMessage(activity, getString(R.string.text_MainViewUsage));
					break;
				case R.id.opt_btn_settings:
					activity.startActivityForResult(new Intent(getApplicationContext(), ActAppConfig.class), 21031);
					break;
				// Without a ready storage folder, the folder chooser is opened instead. Its result
				// arrives in onActivityResult as request 17032, which calls this case again.
				case R.id.opt_btn_save2file:
					ExportHelper exporter = new ExportHelper();
					if (!exporter.isStorageReady(activity)) {
						exporter.chooseFolder(activity);
						break;
					}
					ContentValues cv = MeasGroupTable.getValues(currentGroupId, activity, dbHelper);
					if (cv == null || cv.size() == 0)
						break;
					Calendar cal = Calendar.getInstance();
					// A group named "Blood Pressure" gives "Rpt-Blood_Pressure-" followed by the
					// year, two-digit month and two-digit day, then ".html".
					String target = "Rpt-" + cv.getAsString(getString(R.string.tc_mgrp_name)).replace(" ", "_") +
							"-" + String.format(Locale.getDefault(), "%tY%tm%td", cal, cal, cal) + ".html";
					HtmlReport.exportAndViewReport(activity, dbHelper, currentGroupId, "", target);
					break;
				case R.id.opt_btn_limit:
					Intent shDate = new Intent(activity, ActFromToLimitDlg.class);
					activity.startActivityForResult(shDate, 21037);
					break;
			}
			return false;
		}
	};

	/**
	 * arg2 carries the list type and obj carries the chosen group id as a Long; other list types
	 * are ignored.
	 */
	final Handler.Callback groupPickCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message m) {
			if (m.arg2 == ButtonListDialog.TYPE_GROUP)
				loadGroup((Long) m.obj);
			return false;
		}
	};

	/**
	 * ".smvfi" carries a value id in the "mid" extra and shows value info. ".smrfi" carries a row
	 * id in "rid" and shows row info. ".emr" opens the row editor for that row with request 21034,
	 * whose result reloads the group. All UI work is posted to handler.
	 */
	private BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(getApplicationContext().getPackageName() + ".smvfi")) {
				final long vId = intent.getLongExtra("mid", -1);
				handler.post(new Runnable() {
					@Override
					public void run() {
						showInfo(-1, vId, -1);
					}
				});
			}
			if (intent.getAction().equals(getApplicationContext().getPackageName() + ".smrfi")) {
				final long rowId = intent.getLongExtra("rid", -1);
				handler.post(new Runnable() {
					@Override
					public void run() {
						showInfo(rowId, -1, -1);
					}
				});
			}
			if (intent.getAction().equals(getApplicationContext().getPackageName() + ".emr")) {
				final long rowId = intent.getLongExtra("rid", -1);
				handler.post(new Runnable() {
					@Override
					public void run() {
						activity.startActivityForResult(new Intent(getApplicationContext(), ActEditRow.class)
								.putExtra("gid", currentGroupId)
								.putExtra("rid", rowId), 21034);
					}
				});
			}
		}
	};

}
