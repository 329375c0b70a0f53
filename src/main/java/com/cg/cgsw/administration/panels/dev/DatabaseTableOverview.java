/*
 * Fills the database view's overview table with the names of all user tables and, when one is
 * picked, writes a matching SELECT into the view's query area. loadTables runs once from the
 * constructor and can be called again to reload. setTable only prepares the query text and label;
 * it does not run the query.
 */
package com.cg.cgsw.administration.panels.dev;

import com.cg.cgsw.addon.dal.IDalHandler;
import com.cg.cgsw.administration.common.MainController;
import com.cg.cgsw.utilities.logger.Logger;

import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 *	Tabelle mit allen Datenbanktabellen
 */
public class DatabaseTableOverview {

    // Dalhandler
    private IDalHandler dalHandler;
    // View
    private DatabaseView view;
    // Max anzuzeigende Zeilen
    private final int MAXROWS = 1000;

    /**
     *	Erstellt die Übersicht
     * @param view Tab Datenbank View
     */
    public DatabaseTableOverview(DatabaseView view) {
	this.view = view;
	this.dalHandler = MainController.getInstance().getDalHandler();
	// Loading happens immediately, so the view's overview table must already exist when this
	// constructor runs.
	loadTables();
    }

    /**
     *	Lädt alle Datenbanktabellen in die Tabelle
     */
    public void loadTables() {
	try {
		// An empty model goes in first, so a failing query leaves an empty table rather than stale
		// names.
		DefaultTableModel clearTable = new DefaultTableModel();
		view.getTblDatabaseOverview().setModel(clearTable);
	    	view.getTblDatabaseOverview().setModel(dalHandler.SystemDal_getQueryResultAsDefaultTableModel(
	    											"select TABLENAME from SYS.SYSTABLES"
	    											+ " WHERE TABLENAME <> 'SYSDUMMY1'"
	    											+ " AND TABLETYPE IN ('T') ORDER BY 1 ASC"));

			view.getTblDatabaseOverview().getColumnModel().getColumn(0).setHeaderValue("Tabellen");
			// A click count of Integer.MAX_VALUE keeps the default editors from ever starting on
			// clicks.
			for (Class c : Arrays.asList(Object.class, Number.class, Boolean.class)) {
			TableCellEditor ce = view.getTblDatabaseOverview().getDefaultEditor(c);
				if (ce instanceof DefaultCellEditor) {
				((DefaultCellEditor) ce).setClickCountToStart(Integer.MAX_VALUE);
				    }
			}
			} catch (Exception e) {
		Logger.getInstance().error(this, e);
	    }
		// Runs even after a failure, removing the default editor for Object cells.
		view.getTblDatabaseOverview().setDefaultEditor(Object.class, null);
    }

    /**
     *	Wählt die Tabelle aus
     * @param name Tabellenname
     */
    public void setTable(String name) {
		String tablename = "ADDON_CORE.";
		boolean limit = false;
	try {
		String q = "SELECT TABLETYPE FROM SYS.SYSTABLES WHERE     TABLENAME = '" + name + "'";
		String datatype = dalHandler.SystemDal_getQueryResult(q);
		// System tables get the SYS schema and others ADDON_CORE; "s" is checked first, and if the
		// lookup throws, the ADDON_CORE default stays and no row limit is applied.
		if (datatype.toLowerCase().contains("s")) {
		    tablename = "SYS.";
		} else if (datatype.toLowerCase().contains("t")) {
		    tablename = "ADDON_CORE.";
		}
		String rowCount = dalHandler.SystemDal_getQueryResultAsDefaultTableModel("SELECT COUNT(*) FROM " + tablename + name).getValueAt(0, 0)
				.toString();
		// Only tables with more than MAXROWS rows get a FETCH FIRST clause: 1500 rows is limited
		// to 1000, while exactly 1000 is not.
		if (MAXROWS < Integer.parseInt(rowCount)) {
		    limit = true;
		}
	    } catch (Exception e) {
		Logger.getInstance().error(this, e.getMessage(), e);
	    }
		tablename += name;
		view.getLblQueryExecuteTime().setText("loading " + tablename);
		view.getTxtDatabaseQuery().setText("SELECT * \n FROM " + tablename + " \n");
		if (limit) {
		view.getTxtDatabaseQuery().setText("SELECT * \n FROM " + tablename + " \n FETCH FIRST " + MAXROWS + " ROWS ONLY");
	    }
    }

}
