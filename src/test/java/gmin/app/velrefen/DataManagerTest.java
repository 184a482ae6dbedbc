/*
 * Drives the group and definition editor end to end. Each test starts the app, opens the settings
 * and then the data manager, and works its list and the group editor it starts. Every saving test
 * presses the editor's ok or confirms a delete, then passes the result back with returnResult
 * before reading the tables through the database helpers. Entries are found by their shown name.
 * groupId returns -1 when no group has the name, and the delete test uses that as its proof.
 */
package gmin.app.velrefen;

import static gmin.app.velrefen.AppDriver.dialog;
import static gmin.app.velrefen.AppDriver.follow;
import static gmin.app.velrefen.AppDriver.returnResult;
import static gmin.app.velrefen.AppDriver.settle;
import static gmin.app.velrefen.MainScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.velrefen.db.DatabaseHelper;
import app.velrefen.db.MeasDefDao;
import app.velrefen.db.MeasGroupTable;
import app.velrefen.db.MeasRowTable;
import app.velrefen.db.RowValuePair;
import app.velrefen.db.ValueRowTable;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    ActMain main;
    ActDataMgr manager;
    DatabaseHelper db;

    @Before
    public void start() {
        main = AppDriver.startMain();
        // Every table read below goes through this helper, opened on the main activity.
        db = new DatabaseHelper(main);
        ActAppConfig config = AppDriver.settings(main);
        config.findViewById(R.id.data_mgr_btn).performClick();
        manager = follow(config, ActDataMgr.class);
    }

    List<String> listed() {
        return texts(manager.findViewById(R.id.data_rows_ll));
    }

    /**
     * Clicks every row whose text equals name, not only the first, and casts each child to
     * TextView. follow then throws an AssertionError if no ActEditGroup start was asked for, so an
     * unknown name fails here.
     */
    ActEditGroup openGroup(String name) {
        ViewGroup list = manager.findViewById(R.id.data_rows_ll);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i)).getText().toString())) list.getChildAt(i).performClick();
        }
        return follow(manager, ActEditGroup.class);
    }

    /**
     * Scans groups in sorted order and returns the id of the first whose name matches, or -1 when
     * none does. Column names come from string resources, as they do throughout.
     */
    long groupId(String name) {
        for (RowValuePair g : MeasGroupTable.getAllSorted(main, db)) {
            if (name.equals(g.getValues().getAsString(main.getString(R.string.tc_mgrp_name)))) return g.getRowId();
        }
        return -1;
    }

    /**
     * Rows hidden after a delete still count as children, so indices keep their places; the edit
     * test relies on this to find its new row at 4.
     */
    static View item(ActEditGroup edit, int index, int id) {
        return ((ViewGroup) edit.findViewById(R.id.item_rows_ll)).getChildAt(index).findViewById(id);
    }

    @Test
    public void listsEveryGroupWithItsDefinitionsAndOpensTheEditor() {
        List<String> list = listed();
        // 39 entries in all. The first six show the layout: a group's name followed by its
        // definitions.
        assertEquals(4 + 4 + 23 + 4 + 4, list.size());
        assertEquals(Arrays.asList("Aquarium", "Water pH", "Salinity", "Light", "UV light", "Blood count"), list.subList(0, 6));
        assertTrue(list.contains("Plant A"));

        manager.findViewById(R.id.add_btn).performClick();
        // The editor opened by add carries no stored id, read as -1. This follow also consumes
        // that start request, so the next follow sees the one from openGroup.
        assertEquals(-1, follow(manager, ActEditGroup.class).getIntent().getLongExtra("id", -1));
        ActEditGroup edit = openGroup("Blood sugar and pressure");
        assertEquals(groupId("Blood sugar and pressure"), edit.getIntent().getLongExtra("id", -1));
        assertEquals("Blood sugar and pressure", ((EditText) edit.findViewById(R.id.grp_name_et)).getText().toString());
        // One row per stored definition, four here, with each row's fields filled from the
        // database.
        assertEquals(4, ((ViewGroup) edit.findViewById(R.id.item_rows_ll)).getChildCount());
        assertEquals("mmHg", ((EditText) item(edit, 1, R.id.unit_et)).getText().toString());
    }

    @Test
    public void aNewGroupWithItsDefinitionsIsSavedAndOfferedInTheGroupPicker() throws Exception {
        manager.findViewById(R.id.add_btn).performClick();
        ActEditGroup edit = follow(manager, ActEditGroup.class);
        // A group not yet stored offers no delete.
        assertEquals(View.GONE, edit.findViewById(R.id.ft_delete_btn).getVisibility());
        ((EditText) edit.findViewById(R.id.grp_name_et)).setText("Garden");
        ((EditText) edit.findViewById(R.id.grp_desc_et)).setText("beds");
        // Two taps give two empty definition rows, at indices 0 and 1.
        edit.findViewById(R.id.add_btn).performClick();
        edit.findViewById(R.id.add_btn).performClick();
        ((EditText) item(edit, 0, R.id.name_et)).setText("Rain");
        ((EditText) item(edit, 0, R.id.unit_et)).setText("mm");
        ((EditText) item(edit, 0, R.id.norm_low_et)).setText("0,5");
        ((EditText) item(edit, 0, R.id.norm_high_et)).setText("10");
        // The first row uses a comma decimal, 0,5, which is stored as 0.5. Tapping the type button
        // moves this row from type 0 to type 1 and hides its unit field.
        item(edit, 1, R.id.datatype_btn).performClick();
        assertEquals(View.GONE, item(edit, 1, R.id.unit_ll).getVisibility());
        ((EditText) item(edit, 1, R.id.name_et)).setText("Weather");
        ((EditText) item(edit, 1, R.id.position_et)).setText("2");
        edit.findViewById(R.id.ft_ok_btn).performClick();
        assertTrue(edit.isFinishing());
        returnResult(edit, manager);

        List<String> list = listed();
        int at = list.indexOf("Garden");
        // Garden is followed directly by its two definitions, Rain before Weather.
        assertEquals(Arrays.asList("Garden", "Rain", "Weather"), list.subList(at, at + 3));
        long id = groupId("Garden");
        assertEquals("beds", MeasGroupTable.getValues(id, main, db).getAsString(main.getString(R.string.tc_mgrp_desc)));
        List<RowValuePair> defs = MeasDefDao.getMeasdefRecords(id, main, db);
        ContentValues rain = defs.get(0).getValues();
        assertEquals(0, (int) rain.getAsInteger(main.getString(R.string.tc_m_type)));
        assertEquals(0.5f, rain.getAsFloat(main.getString(R.string.tc_m_norm_low)), 0.0001);
        assertEquals("mm", rain.getAsString(main.getString(R.string.tc_m_unit)));
        assertEquals(1, (int) defs.get(1).getValues().getAsInteger(main.getString(R.string.tc_m_type)));

        // The group picker on the still-running main screen lists the new group as well.
        main.findViewById(R.id.grp_name_tv).performClick();
        assertTrue(texts(dialog().findViewById(R.id.common_list_ll)).contains("Garden"));
    }

    @Test
    public void aNewGroupWithoutANameIsStoredWithAnEmptyName() throws Exception {
        manager.findViewById(R.id.add_btn).performClick();
        ActEditGroup edit = follow(manager, ActEditGroup.class);
        // Saving with no name still stores a group: the count goes from the four seeded to five,
        // and the empty name sorts first in the list.
        edit.findViewById(R.id.ft_ok_btn).performClick();
        returnResult(edit, manager);
        assertEquals(5, MeasGroupTable.getAllSorted(main, db).size());
        assertTrue(groupId("") > 0);
        assertEquals("", listed().get(0));
    }

    @Test
    public void editingSavesChangesGivesANewDefinitionAValuePerRowAndDropsTheValuesOfADeletedOne() throws Exception {
        long id = groupId("Aquarium");
        // The second definition's id is kept now because after the save it is no longer among the
        // group's definitions.
        long salinity = MeasDefDao.getMeasdefRecords(id, main, db).get(1).getRowId();
        ActEditGroup edit = openGroup("Aquarium");
        ((EditText) edit.findViewById(R.id.grp_desc_et)).setText("reef tank");
        ((EditText) item(edit, 0, R.id.name_et)).setText("pH");
        // a position that is no whole number becomes 1
        ((EditText) item(edit, 0, R.id.position_et)).setText("99999999999");
        // a stored definition asks for confirmation on the first tap
        item(edit, 1, R.id.delete_btn).performClick();
        dialog().findViewById(R.id.ok_btn).performClick();
        settle();
        // Confirming hides the row instead of removing it, so the added row lands at index 4, not
        // 3.
        assertEquals(View.INVISIBLE, ((ViewGroup) edit.findViewById(R.id.item_rows_ll)).getChildAt(1).getVisibility());
        edit.findViewById(R.id.add_btn).performClick();
        ((EditText) item(edit, 4, R.id.name_et)).setText("Temperature");
        ((EditText) item(edit, 4, R.id.position_et)).setText("100");
        edit.findViewById(R.id.ft_ok_btn).performClick();
        returnResult(edit, manager);

        assertEquals("reef tank", MeasGroupTable.getValues(id, main, db).getAsString(main.getString(R.string.tc_mgrp_desc)));
        List<RowValuePair> defs = MeasDefDao.getMeasdefRecords(id, main, db);
        // Four remain: the four stored, minus the deleted second one, plus Temperature.
        assertEquals(4, defs.size());
        assertEquals("pH", defs.get(0).getValues().getAsString(main.getString(R.string.tc_m_name)));
        assertEquals(1, (int) defs.get(0).getValues().getAsInteger(main.getString(R.string.tc_m_col_pos)));
        // The deleted definition's id, taken before the edit, finds neither values nor a value
        // range.
        assertEquals(0, MeasDefDao.getMeasdefValues(salinity, main, db).size());
        assertEquals(0, ValueRowTable.readRange(salinity, main, db).size());
        // Position 100 puts the new definition last, at index 3, after the three kept ones.
        long temperature = defs.get(3).getRowId();
        assertEquals("Temperature", defs.get(3).getValues().getAsString(main.getString(R.string.tc_m_name)));
        // Every existing row of the group gets exactly one value for the new definition.
        for (RowValuePair row : MeasRowTable.getRowsForGroup(id, main, db)) {
            assertEquals(1, ValueRowTable.queryRows(row.getRowId(), temperature, main, db).size());
        }
        assertTrue(listed().contains("Temperature"));
    }

    @Test
    public void anEditorBackFromTheBackgroundSavesOnlyWhatItShows() throws Exception {
        long id = groupId("Aquarium");
        ActEditGroup edit = openGroup("Aquarium");
        edit.findViewById(R.id.add_btn).performClick();
        ((EditText) item(edit, 4, R.id.name_et)).setText("Temperature");
        // The fifth row, added but not saved, is gone after the return. The editor shows only the
        // four stored definitions, and ok then stores no more than those.
        AppDriver.toBackgroundAndBack(edit);
        assertEquals(4, ((ViewGroup) edit.findViewById(R.id.item_rows_ll)).getChildCount());
        edit.findViewById(R.id.ft_ok_btn).performClick();
        returnResult(edit, manager);
        assertEquals(4, MeasDefDao.getMeasdefRecords(id, main, db).size());
    }

    @Test
    public void deletingAGroupAfterConfirmRemovesItsRowsValuesAndDefinitions() throws Exception {
        long id = groupId("Plant A");
        // The definitions are read before the delete because their ids are needed to check that no
        // values survive it.
        List<RowValuePair> defs = MeasDefDao.getMeasdefRecords(id, main, db);
        ActEditGroup edit = openGroup("Plant A");
        edit.findViewById(R.id.ft_delete_btn).performClick();
        dialog().findViewById(R.id.ok_btn).performClick();
        settle();
        assertTrue(edit.isFinishing());
        returnResult(edit, manager);

        assertEquals(-1, groupId("Plant A"));
        // Rows, definitions and each definition's values must all be gone with the group.
        assertEquals(0, MeasRowTable.countRows(id, false, main, db));
        assertEquals(0, MeasDefDao.getMeasdefRecords(id, main, db).size());
        for (RowValuePair def : defs) assertEquals(0, ValueRowTable.readRange(def.getRowId(), main, db).size());
        assertTrue(!listed().contains("Plant A"));
        // Three of the four seeded groups remain.
        assertEquals(3, MeasGroupTable.getAllSorted(main, db).size());
    }
}
