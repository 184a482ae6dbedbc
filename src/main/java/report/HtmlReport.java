/*
 * Writes one measurement group's data as an HTML report file, then opens that file in an in-app
 * HTML viewer. exportAndViewReport reads the files directory, the range flag and the from/to
 * timestamps from the app's shared preferences. It then writes, in order, the raw header resource,
 * a summary table for the group and range, a data table and the closing footer. The data table has
 * a date column plus one column per measurement definition that has range data, and one row per
 * measurement row. readRawResource supplies the header text, and writeFooter appends the label
 * placed just before the closing tags.
 */
package report;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;

import gmin.app.lib.modcsappcommon.ActHtmlViewerCL;
import gmin.app.velrefen.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.velrefen.db.DatabaseHelper;
import app.velrefen.db.DateFormatter;
import app.velrefen.db.MeasDefDao;
import app.velrefen.db.MeasGroupTable;
import app.velrefen.db.MeasRowTable;
import app.velrefen.db.RowValuePair;
import app.velrefen.db.ThemeHelper;
import app.velrefen.db.ValueRowTable;
import export.ExportHelper;

public class HtmlReport {
    /**
     * Appends a single centered div: the app name in single quotes, followed by the footer suffix
     * text.
     */
    public static void writeFooter(FileWriter writer, Context context) {
        try {
            writer.append("<div class=\"lbl\"" +
                    " style=" +
                    "\" left: 20px; text-align: center; color: #000;\">" +
                    "\'" +
                    context.getString(R.string.app_name) +
                    "\' " +
                    context.getResources().getString(R.string.text_fotterLogoSuffix) +
                    "</div>");
        } catch (IOException e) {
        }
    }

    public static void exportAndViewReport(Activity activity, DatabaseHelper dbHelper,
                                          long groupId, String DEBUG_TAG, String fname) {
        // The file name is made flat and plain before use. Spaces are removed, the path separator
        // and colons become dashes, and commas, question marks, hashes and dollar signs become
        // underscores. For example, "Group A: 1/2" turns into "GroupA-1-2".
        fname = fname.replace(" ", "");
        fname = fname.replace(File.separator, "-");
        fname = fname.replace(":", "-");
        fname = fname.replace(",", "_");
        fname = fname.replace("?", "_");
        fname = fname.replace("#", "_");
        fname = fname.replace("$", "_");

        Resources resources = activity.getResources();

        SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String appDir = preferences.getString(activity.getString(R.string.shPref_appFilesDir), "");

        // Without a stored files directory the method returns before any file is created and
        // without showing a message.
        if (appDir == null || appDir.isEmpty())
            return;

        // The defaults are an unlimited list, a start of 0 and an end of now, so missing
        // preferences give a report of every row.
        boolean unlimitedRange = preferences.getBoolean(activity.getString(R.string.shPref_unlimitedList), true);
        long begin_ts = preferences.getLong(activity.getString(R.string.shPref_viewFrom_ts), 0L);
        long end_ts = preferences.getLong(activity.getString(R.string.shPref_viewTo_ts), System.currentTimeMillis());

        FileWriter filewriter = null;
        try {
            // Reports go into an HTML subfolder of the files directory, created on demand. Any
            // failure while opening the writer leaves filewriter null, which the check below
            // reports to the user.
            File dir = new File(appDir + "/HTML");
            if (!dir.exists())
                dir.mkdirs();
            File file = new File(dir, fname);
            filewriter = new FileWriter(file);
        } catch (Exception ef) {
            ef.printStackTrace();
        }

        if (filewriter == null) {
            ThemeHelper.showTimedMessage(activity, activity.getString(R.string.text_failed));
            return;
        }

        try {
            String content0 = readRawResource(activity, R.raw.rpt_hdr1);
            filewriter.append(content0);
        } catch (IOException e) {
        }

        // If the group cannot be read, the file is closed holding only the header and the method
        // returns without starting the viewer.
        ContentValues groupValues = MeasGroupTable.getValues(groupId, activity, dbHelper);
        if (groupValues == null || groupValues.size() == 0) {
            try {
                filewriter.close();
            } catch (IOException e) {
            }
            return;
        }

        // A measurement definition together with its value range summary
        class MeasdefEntry {
            public long measdefId;
            public ContentValues measdef;
            public ContentValues valueRow;
            public MeasdefEntry(long measdefId, ContentValues measdef, ContentValues valueRow) {
                this.measdefId = measdefId; this.measdef = measdef; this.valueRow = valueRow;
            }
        }
        ArrayList <MeasdefEntry> measdefList = new ArrayList<MeasdefEntry>();

        // Only definitions whose range read returns a non-empty row are kept. measdefList
        // therefore decides both the header columns and which values get a cell later.
        List<RowValuePair> measdefRecs = MeasDefDao.getMeasdefRecords(groupId, activity, dbHelper);

        for (RowValuePair measdefRec : measdefRecs) {
            ContentValues valueRow = ValueRowTable.readRange(measdefRec.getRowId(), activity, dbHelper);
            if (valueRow != null && valueRow.size() != 0) {
                measdefList.add(new MeasdefEntry(measdefRec.getRowId(), measdefRec.getValues(), valueRow));
            }
        }

        // The summary table shows the group name, then either a single "all" row or a from row and
        // a to row, each date formatted from its stored timestamp.
        String htmlStr = "<table class=\"\"><tr><td id=\"c1\"><i>" +
                activity.getString(R.string.text_Group) + "</i></td><td><b>&nbsp;&nbsp;" +
                groupValues.getAsString(activity.getString(R.string.tc_mgrp_name)) +
                "</b></td></tr>";

        if (unlimitedRange) {
            htmlStr = htmlStr + "<tr><td id=\"c1\"><i>" +
                    activity.getString(R.string.text_All) +
                    "</i></td></tr>";
        } else {
            htmlStr = htmlStr + "<tr><td id=\"c1\"><i>" +
                    activity.getString(R.string.text_BarScaleFromC) + "</i></td>";

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(begin_ts);
            String formattedDate = DateFormatter.formatDate(activity, cal);
            htmlStr = htmlStr + "<td><b>&nbsp;&nbsp;" +
                    formattedDate + "</b></td></tr>";

            cal.setTimeInMillis(end_ts);
            htmlStr = htmlStr + "<tr><td id=\"c1\"><i>" +
                    activity.getString(R.string.text_BarScaleToC) + "</i></td>";

            formattedDate = DateFormatter.formatDate(activity, cal);
            htmlStr = htmlStr + "<td><b>&nbsp;&nbsp;" +
                    formattedDate + "</b></td></tr>";
        }

        htmlStr = htmlStr + "</table><br>";

        try {
            filewriter.append(htmlStr);
        } catch (IOException e) {
        }

        // The data table header starts with the date column, and one column per kept definition
        // follows.
        htmlStr = "<table class=\"bbrdo\"><tr><th>";

        try {
            filewriter.append(htmlStr + resources.getString(R.string.text_date) + "</th>");
        } catch (IOException e) {
        }

        // The header text is the definition name. For type 0 definitions it also gets a line
        // break, the norm label, the norm low and high values joined by " .. ", and the unit.
        for (MeasdefEntry measdefEntry : measdefList) {
            String title = measdefEntry.measdef.getAsString(activity.getString(R.string.tc_m_name));

            int measType = measdefEntry.measdef.getAsInteger(activity.getString(R.string.tc_m_type));

            if (measType == 0) {
                title = title + "<br>" +
                        activity.getString(R.string.text_NormC) +
                        "  " + ThemeHelper.formatFloat(measdefEntry.measdef.getAsFloat(activity.getString(R.string.tc_m_norm_low))) +
                        " .. " + ThemeHelper.formatFloat(measdefEntry.measdef.getAsFloat(activity.getString(R.string.tc_m_norm_high)));
                title = title + "  " + measdefEntry.measdef.getAsString(activity.getString(R.string.tc_m_unit));
            }

            try {
                filewriter.append("<th>" + title + "</th>");
            } catch (IOException e) {
            }
        }

        try {
            filewriter.append("</tr>"); //Header end
        } catch (IOException e) {
        }

        // A single Calendar is reused; each row sets its full time from the row timestamp before
        // formatting.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);

        List<RowValuePair> rows = MeasRowTable.getRowsForGroup(groupId, activity, dbHelper);

        for (RowValuePair row : rows) {
            // With a limited range, rows whose timestamp is before begin_ts or after end_ts are
            // skipped, and both ends count as inside.
            if (!unlimitedRange) {
                long ts = row.getValues().getAsLong(activity.getString(R.string.tc_mr_meas_ts));
                if (ts < begin_ts || ts > end_ts)
                    continue;
            }

            cal.setTimeInMillis(row.getValues().getAsLong(activity.getString(R.string.tc_mr_meas_ts)));

            String formattedDateText = DateFormatter.formatDate(activity, cal);

            // Each table row starts with the measurement date; every value row of this measurement
            // row then adds one cell, in the order queryRows returns them.
            htmlStr = "<tr><td>" + formattedDateText + "</td>";

            List<RowValuePair> rowValues = ValueRowTable.queryRows(
                    row.getRowId(),
                    -1L,
                    activity,
                    dbHelper);

            for (RowValuePair rowValue : rowValues) {
                long measdef_id = rowValue.getValues().getAsLong(activity.getString(R.string.tc_mrv_measdef_id));

                boolean autoScale = false;

                float bar_min = 0f;
                float bar_max = 0f;
                float norm_low = 0f;
                float norm_high = 0f;
                // A measType of -1 marks a value whose definition is not in measdefList.
                int measType = -1;

                // This is a linear search for the value's definition. With autoscale set to 1, the
                // bar runs from 0.9 times the observed minimum up to the observed maximum: f_min
                // 20 and f_max 80 give a bar from 18 to 80. Otherwise the definition's fixed bar
                // limits are used.
                for (MeasdefEntry measdefEntry : measdefList) {
                    if (measdefEntry.measdefId == measdef_id) {
                        measType = measdefEntry.measdef.getAsInteger(activity.getString(R.string.tc_m_type));
                        int measAutoscale = measdefEntry.measdef.getAsInteger(activity.getString(R.string.tc_m_autoscale));
                        autoScale = measAutoscale == 1;
                        if (autoScale) {
                            bar_min = 0.9f * measdefEntry.valueRow.getAsFloat("f_min");
                            bar_max = measdefEntry.valueRow.getAsFloat("f_max");
                        } else {
                            bar_min = measdefEntry.measdef.getAsFloat(activity.getString(R.string.tc_m_bar_min));
                            bar_max = measdefEntry.measdef.getAsFloat(activity.getString(R.string.tc_m_bar_max));
                        }
                        norm_low = measdefEntry.measdef.getAsFloat(activity.getString(R.string.tc_m_norm_low));
                        norm_high = measdefEntry.measdef.getAsFloat(activity.getString(R.string.tc_m_norm_high));
                        break;
                    }
                }

                // A value whose definition was dropped for lacking range data, or is unknown,
                // produces no cell at all.
                if (measType == -1) {
                    continue;
                }

                if (measType == 0) {
                    htmlStr = htmlStr + "<td id=\"c1\">";
                    float val = rowValue.getValues().getAsFloat(activity.getString(R.string.tc_mrv_f_val));
                    // The colour is picked by comparing the value to the norm. Below norm_low gets
                    // one colour, above norm_high another, and anything from norm_low to norm_high
                    // inclusive gets the third.
                    String colr = "#77c7b0";
                    if (val < norm_low)
                        colr = "#77c7b0";
                    else if (val > norm_high)
                        colr = "#ecfab0";
                    else
                        colr = "#cceecc";
                    // The bar length is 50 times the value's position within the bar range,
                    // truncated to int. With the autoscaled range 18..80, a value of 50 gives 50 *
                    // 32 / 62 = 25.8, so 25 px. With a fixed range of 0..100, a value of 30 gives
                    // 15 px.
                    float defaultSize = 50f;
                    float rangeV = bar_max - bar_min;
                    float valCurrentV = val - bar_min;
                    int barSize = (int)(defaultSize * (valCurrentV / rangeV));
                    // The div's content width and both side borders are each barSize px, so the
                    // drawn bar is three times barSize wide, plus 5 px coloured borders on top and
                    // bottom.
                    htmlStr = htmlStr +
                            "<div class=" + "\"\"" +
                            " style=" +
                            "\"position: relative; width: " + barSize + "px;" +
                            "  border-top: 5px solid " + colr + "; " +
                            "border-bottom: 5px solid " + colr + "; " +
                            "border-left: " + barSize + "px solid " + colr + "; " +
                            "border-right: " + barSize + "px solid " + colr + "; " +
                            "top: 0px; left: 1px;" +
                            "\"></div>";
                    // The numeric value is printed after its bar inside the same cell.
                    htmlStr = htmlStr + ThemeHelper.formatFloat(rowValue.getValues().getAsFloat(activity.getString(R.string.tc_mrv_f_val)));
                } else {
                    // Definitions of any type other than 0 show their text value with no bar.
                    htmlStr = htmlStr + "<td id=\"c1\">";
                    htmlStr = htmlStr + rowValue.getValues().getAsString(activity.getString(R.string.tc_mrv_txt_val));
                }

                htmlStr = htmlStr + "</td>";
            }

            // Each measurement row is built in full as one string and appended to the file in a
            // single write.
            htmlStr = htmlStr + "</tr>";
            try {
                filewriter.append(htmlStr);
            } catch (IOException e) {
            }
        }
        // The table, footer and closing tags are appended in that order, then the writer is
        // flushed and closed, before the file is handed to the viewer.
        try {
            filewriter.append("</table>");

            writeFooter(filewriter, activity);

            filewriter.append("</body></html>");

            filewriter.flush();

            filewriter.close();
        } catch (IOException e) {
        }

        appDir = preferences.getString(activity.getString(R.string.shPref_appFilesDir), "");
        // The viewer receives the file as a URI built by ExportHelper from the same HTML folder
        // and cleaned name used when writing.
        Uri fileUri = new ExportHelper().getFileUri(activity, appDir + File.separator + "HTML", fname);

        // The viewer gets the URI string under "fp" and the current theme index under "thx". Its
        // flags start it as a new task and bring an existing instance to the front.
        Intent intent = new Intent(activity, ActHtmlViewerCL.class);
        intent.putExtra("fp", fileUri.toString());
        intent.putExtra("thx", ThemeHelper.getThemeIndex(activity));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /**
     * Reads the resource as UTF-8 lines and appends '\n' after each one, so line endings become
     * '\n' and the last line always ends with one. It returns null if reading fails.
     */
    private static String readRawResource(final Context context, final int resourceId) {
        final StringBuilder body = new StringBuilder();
        try {
            InputStream inputStream = context.getResources().openRawResource(resourceId);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String nextLine;

            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
            bufferedReader.close();
        } catch (IOException e) {
            return null;
        }
        return body.toString();
    }
}
