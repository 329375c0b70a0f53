/*
 * Runs the BSNR administration panel. The constructor loads the doctors, and
 * `getOrganisationsAsListModel` fills the source and target lists with organizations filtered by a
 * delete flag. `actionPerformed` checks the radio-button choice and the list selections, then
 * `moveAction` copies the addon database directory to a new numbered backup. Only if that backup
 * exists does it hand the selected organizations and options, together with this controller, to
 * `dbTransactions`. `sendInfo` reloads both lists and clears the busy state. The `m_Busy` flag
 * makes every event be ignored while a run is in progress.
 */
package com.cg.cgsw.administration.panels.bsnr;

import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.dmp.objectcollection.dto.DtoDoctorList;
import com.cg.cgsw.dmp.objectcollection.dto.DtoOrganization;
import com.cg.cgsw.domain.gui.OptionPane;
import com.cg.cgsw.utilities.file.FileUtilities;
import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.path.EPathManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

public class BSNRAdminController implements ActionListener {

	/**
	 * Replaced on every `getOrganisationsAsListModel` call, so it holds only the most recent
	 * result. After `sendInfo` that is the target list loaded with flag "0", not the source list.
	 */
	private Map<String, DtoOrganization> organizations = new HashMap<>();

	/**
	 * Stays null if loading fails with either exception.
	 */
	private Collection<DtoDoctorList> doctors;

	public static final String BUTTON_AUSFUEHREN = "BUTTON_AUSFUEHREN";
	public static final String R_BUTTON_AKTIV = "R_BUTTON_AKTIV";
	public static final String R_BUTTON_DEAKTIV = "R_BUTTON_DEAKTIV";
	public static final String R_BUTTON_ARZT_PAT = "R_BUTTON_ARZT_PAT";

	/**
	 * Set to true before `moveAction` and back to false after it. While it is true,
	 * `actionPerformed` returns at once for every command.
	 */
	private boolean m_Busy = false;
	private BSNRAdminView view;
	private final BsnrAssignerDbTransactions dbTransactions;

	public BSNRAdminController (final BSNRAdminView bsnrAdminView) {
		view = bsnrAdminView;
		dbTransactions=new BsnrAssignerDbTransactions();
		loadData();
	}

	/**
	 * Both exceptions are logged, but only a `DaoException` also shows an error dialog. A
	 * `SQLException` leaves `doctors` unset without telling the user.
	 */
	private void loadData() {
		try {
			doctors = dbTransactions.loadDoctors();
		} catch (SQLException ex) {
			Logger.getInstance().error(this, "Sql Syntax Error: ", ex);
		} catch (DaoException exep) {
			OptionPane.showMessageDialog(null, exep.getException(), "Sql Syntax Error", JOptionPane.ERROR_MESSAGE);
			Logger.getInstance().error(this, "Dao/Sql Syntax Error: ", exep);
		}
	}

	/**
	 * The flag is passed through unchanged: `sendInfo` asks for "" for the source list and "0" for
	 * the target list. If loading fails, the previous map is kept, which is empty on the first
	 * call. The model's order follows `HashMap` iteration order and is not sorted.
	 */
	public DefaultComboBoxModel getOrganisationsAsListModel(final String deleteFlag) {
		try {
			organizations = dbTransactions.getOrganizationsForBSNRAdminTool(deleteFlag);
		} catch (SQLException ex) {
			Logger.getInstance().error(this, "Sql Syntax Error: ", ex);
		} catch (DaoException exep) {
			OptionPane.showMessageDialog(null, exep.getException(), "Sql Syntax Error", JOptionPane.ERROR_MESSAGE);
			Logger.getInstance().error(this, "Dao/Sql Syntax Error: ", exep);
		}

		final Collection<DtoOrganization> dtoOrganizations = this.organizations.values();

		return new DefaultComboBoxModel<>(dtoOrganizations.toArray(new DtoOrganization[dtoOrganizations.size()]));
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (m_Busy) {
			return;
		}

		// Stays null when nothing is selected in the source list. Each radio check below tests for
		// that before reading the deleted flag.
		DtoOrganization orgaQuelle = null;
		if (!view.getListBSNRQuelle().isSelectionEmpty()) {
			orgaQuelle = (DtoOrganization) view.getListBSNRQuelle().getSelectedValue();
		}

		// Radio-button events never start a run. They only undo a choice that matches the source's
		// current state, for example choosing activate when the source's deleted flag is "0", and
		// then return. The two activate/deactivate branches also clear the target selection; the
		// doctor/patient branch keeps it.
		if (e.getActionCommand().equals(R_BUTTON_AKTIV)) {
			view.getListBSNRZiel().clearSelection();
			if (orgaQuelle != null && orgaQuelle.getDeleted().equals("0") && view.getRbAktivieren().isSelected()) {
				view.getRbAktivieren().setSelected(false);
				JOptionPane.showMessageDialog(null,"Die BSNR ist schon aktiviert!", "Hinweis", JOptionPane.ERROR_MESSAGE);
			}
			return;
		} else if (e.getActionCommand().equals(R_BUTTON_DEAKTIV)) {
			view.getListBSNRZiel().clearSelection();
			if (orgaQuelle != null && orgaQuelle.getDeleted().equals("1") && view.getRbDeaktivieren().isSelected()) {
				view.getRbDeaktivieren().setSelected(false);
				JOptionPane.showMessageDialog(null,"Die BSNR ist schon deaktiviert!", "Hinweis", JOptionPane.ERROR_MESSAGE);
			}
			return;
		} else if (e.getActionCommand().equals(R_BUTTON_ARZT_PAT)) {
			if (orgaQuelle != null && orgaQuelle.getDeleted().equals("1") && view.getRbArztPatient().isSelected()) {
				view.getRbArztPatient().setSelected(false);
				JOptionPane.showMessageDialog(null,"Die BSNR ist schon deaktiviert!", "Hinweis", JOptionPane.ERROR_MESSAGE);
			}
			return;
		}

		// Checks run in a fixed order: an option is chosen, then a source is selected, then a
		// target is selected, but the target is required only for the doctor/patient option.
		if (e.getActionCommand().equals(BUTTON_AUSFUEHREN)) {
			if (! view.getRbArztPatient().isSelected() && ! view.getRbDeaktivieren().isSelected() && ! view.getRbAktivieren().isSelected()) {
				JOptionPane.showMessageDialog(null,"Bitte eine Option wählen!", "Hinweis", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (view.getListBSNRQuelle().isSelectionEmpty()) {
				JOptionPane.showMessageDialog(null, "Bitte Quelle BSNR wählen!", "Hinweis", JOptionPane.ERROR_MESSAGE);
				return;
			} else if (view.getRbArztPatient().isSelected() && view.getListBSNRZiel().isSelectionEmpty()) {
					JOptionPane.showMessageDialog(null, "Bitte Ziel BSNR wählen!", "Hinweis", JOptionPane.ERROR_MESSAGE);
					return;
			}
			// The execute button is disabled before any work starts, so repeated clicks cannot
			// begin a second run.
			setGuiBusy(true);
			moveAction();
		}
	}

	private void moveAction() {
		final DtoOrganization orgaQuelle = (DtoOrganization) view.getListBSNRQuelle().getSelectedValue();
		// Can be null when the doctor/patient option is not chosen, because no target selection is
		// required then.
		final DtoOrganization orgaZiel = (DtoOrganization) view.getListBSNRZiel().getSelectedValue();
		// Database updates happen only when the backup copy exists afterwards. A failed backup
		// leaves the database untouched.
		if (onSichereDestinationDb()) {
			dbTransactions.executeBSNRAdminUpdates(orgaQuelle, orgaZiel, view.getRbDeaktivieren().isSelected(), view.getRbArztPatient().isSelected(), view.getRbAktivieren().isSelected(), this);
		}
		// Runs whether or not the updates ran, so the GUI is always re-enabled.
		setGuiBusy(false);
	}

	public void setGuiBusy(final boolean isBusy) {
		m_Busy = isBusy;
		if (isBusy) {
			setEnabledComponents(false);
			view.getMPanel().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		} else {
			setEnabledComponents(true);
			view.getMPanel().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	private void setEnabledComponents(final boolean isEnabled) {
		setEnabledButtons(isEnabled);
	}

	private void setEnabledButtons(final boolean isEnabled) {
		view.getAusfuehrenButton().setEnabled(isEnabled);
	}

	/**
	 * Uses the "addon" directory next to the parent of the configured path directory. It looks for
	 * the first unused numbered suffix: if addon_Sicherung_1 and _2 exist, it copies to
	 * addon_Sicherung_3. The success dialog appears before the existence check. On an
	 * `IOException`, it logs the error, tells the user the database was not changed, and returns
	 * false.
	 */
	private boolean onSichereDestinationDb() {
		final FileUtilities fileU = new FileUtilities();
		int cnt = 1;
		boolean ret = false;
		File file = new File(EPathManager.PATH_DMP_ASSIST_DIRECTORY.getPath());
		final String addonPath = file.getParent() + File.separator + "addon";
		try {
			file = new File(addonPath + "_Sicherung_" + cnt);
			while (file.exists()) {
				cnt++;
				file = new File(addonPath + "_Sicherung_" + cnt);
			}
			fileU.copyAllFilesInDirectory(addonPath, file.getAbsolutePath(), true);
			JOptionPane.showMessageDialog(null, "Die Datenbank: " + addonPath + "\nwurde in: " + file.getPath() + " gesichert.\n", "Hinweis", JOptionPane.INFORMATION_MESSAGE);
			ret = file.exists();
		} catch (IOException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
			JOptionPane.showMessageDialog(null, "Die Datenbank: " + addonPath + "\nkonnte nicht gesichert werden, sie wurde nicht geändert.\n" + e.getMessage(), "Hinweis", JOptionPane.ERROR_MESSAGE);
		}
		return ret;
	}

	/**
	 * Reloads the source list with every organization (flag "") and the target list with flag "0"
	 * only. It then re-enables the GUI and tells the user that pending documentation must be
	 * regenerated.
	 */
	public void sendInfo() {
		view.getListBSNRQuelle().setModel(getOrganisationsAsListModel(""));
		view.getListBSNRZiel().setModel(getOrganisationsAsListModel("0"));

		view.getListBSNRZiel().revalidate();
		view.getListBSNRQuelle().revalidate();
		setGuiBusy(false);
		JOptionPane.showMessageDialog(null,"Die Datenbank wurde geändert.\nFalls aktuell Fälle zum Versand ausstehen,\nmüssen nun einmal alle Dokumentationen\nvorab neu erzeugt werden.", "Hinweis", JOptionPane.INFORMATION_MESSAGE);
	}

	public Map<String, DtoOrganization> getOrganizations() {
		return organizations;
	}
	public Collection<DtoDoctorList> getDoctors() {
		return doctors;
	}
	public BSNRAdminView getView() {
		return view;
	}
}
