/*
 * Drives the dialog that moves patients between organizations. On construction it loads patients,
 * organizations and doctors, then starts a background task whose per-patient progress is shown in
 * a ProgressMonitor. Each action command from the view does one of two things: it filters one of
 * the two patient lists by the organization or doctor picked in a combobox, or it moves the
 * selected patients of one list to the organization chosen on the other side. A move starts the
 * database update task, rewrites the organization id on the local patient objects and refilters
 * both list models. Buttons and comboboxes are switched together for busy states, and the move
 * buttons stay off while both sides show the same organization.
 */
package com.cg.cgsw.administration.panels.bsnr;

import com.cg.cgsw.addon.dao.DaoException;
import com.cg.cgsw.dmp.objectcollection.dto.DtoDoctorList;
import com.cg.cgsw.dmp.objectcollection.dto.DtoOrganization;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;
import com.cg.cgsw.domain.gui.OptionPane;
import com.cg.cgsw.utilities.logger.Logger;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;

public class BsnrAssignerController implements ActionListener {

    /**
     * actionPerformed dispatches on these exact command strings, so each component has to carry
     * one of them as its action command.
     */
    public static final String COMBOBOX_RIGHT = "COMBOBOX_RIGHT";
    public static final String COMBOBOX_LEFT = "COMBOBOX_LEFT";
    public static final String BUTTON_LEFT = "BUTTON_LEFT";
    public static final String BUTTON_RIGHT = "BUTTON_RIGHT";
    /**
     * Plain string placed as the first entry of the doctor combobox; choosing it removes the
     * doctor filter instead of selecting a doctor.
     */
    public static final String ALL_DOCS = "-alle Ärzte-";
    public static final String COMBOBOX_LEFT_DOCTOR = "COMBOBOX_LEFT_DOCTOR";

    private List<DtoPatientAdministrationTooljTreeShow> patientList;
    private Map<String, DtoOrganization> organizations;
    private Collection<DtoDoctorList> doctors;
    private BsnrAssigner view;

    /**
     * Created once per controller, so the handlers it builds lazily are reused by every load and
     * every task started from here.
     */
    private final BsnrAssignerDbTransactions dbTransactions;

    public BsnrAssignerController(BsnrAssigner bsnrAssigner) {
        view = bsnrAssigner;
        dbTransactions = new BsnrAssignerDbTransactions();
        // The data is loaded here so that it exists before any getter builds a model from it. The
        // view's content pane must already be usable, because the progress monitor is parented on
        // it.
        loadData();
    }

    /**
     * Loads patients, organizations and doctors in that order, then starts the background doctor
     * assignment. On an SQL or DAO failure it shows an error dialog and logs the error. Fields not
     * yet loaded stay null, and the assignment task is not started.
     */
    private void loadData() {
        try {
            patientList = dbTransactions.loadPatientsList();
            organizations = dbTransactions.loadOrganizations();
            doctors = dbTransactions.loadDoctors();

            assignDoctor2Patient(patientList);
        } catch (SQLException ex) {
            OptionPane.showMessageDialog(null, ex, "Sql Syntax Error", JOptionPane.ERROR_MESSAGE);
            Logger.getInstance().error(this, "Sql Syntax Error: ", ex);
        } catch (DaoException exep) {
            OptionPane.showMessageDialog(null, exep.getException(), "Sql Syntax Error", JOptionPane.ERROR_MESSAGE);
            Logger.getInstance().error(this, "Dao/Sql Syntax Error: ", exep);
        }
    }

    /**
     * Gets the task from dbTransactions unstarted, attaches the progress listener and only then
     * calls execute, so every progress event fires after the listener is in place.
     */
    private void assignDoctor2Patient(List<DtoPatientAdministrationTooljTreeShow> patientList) {
        AssingDoctorToPatientTask assingDoctorToPatientTask = dbTransactions.assignDoctor2Patient(patientList, this);

        // progressmonitor anlegen
        final ProgressMonitor progressMonitor = new ProgressMonitor(view.getContentPane(), "Lade Daten:", "", 0, patientList.size());

        // add listener to the progressmonitor
        assingDoctorToPatientTask.addPropertyChangeListener((PropertyChangeEvent evt) -> {
            // Only the patientProgress property moves the monitor; any other property event is
            // ignored.
            if ("patientProgress".equals(evt.getPropertyName()) ) {
                        // The event value is treated as a zero-based index, so one is added. With
                        // 250 patients, value 0 shows "[1 / 250]" with progress 1, and value 249
                        // sets progress 250, the monitor's maximum.
                        int progress = (int) evt.getNewValue() + 1;
                        progressMonitor.setNote("[" + progress + " / " + patientList.size() + "]");
                        progressMonitor.setProgress(progress);

                        // check if users cancels the worker
                        if (progressMonitor.isCanceled() ) {
                                // cancel swingworker
                                assingDoctorToPatientTask.cancel(true);
                                // disable all gui-controls
                                setEnabledComponents(false);
                        }
                }
        });
        assingDoctorToPatientTask.execute();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JList<DtoPatientAdministrationTooljTreeShow> listLeft = view.getListLeft();
        JList<DtoPatientAdministrationTooljTreeShow> listRight = view.getListRight();

        // Runs before every command is dispatched, so the move buttons follow whatever both
        // organization comboboxes currently show.
        checkForDisabledButtons();

        // Combobox Right
        if (e.getActionCommand().equals(COMBOBOX_RIGHT)) {
            DtoOrganization selectedItem = getSelectionFromCombobox(COMBOBOX_RIGHT);
            // After refiltering, the selection is cleared, so the next move only takes patients
            // picked in the newly filtered list.
            setBsnrFilter(selectedItem, listRight);
            listRight.clearSelection();
        }
        // Combobox Left
        if (e.getActionCommand().equals(COMBOBOX_LEFT)) {
            DtoOrganization selectedItem = getSelectionFromCombobox(COMBOBOX_LEFT);
            setBsnrFilter(selectedItem, listLeft);
            listLeft.clearSelection();
        }
        // Button >
        if (e.getActionCommand().equals(BUTTON_RIGHT)) {
            // The target organization is always taken from the combobox above the destination
            // list: a move to the right uses the right combobox, and a move to the left uses the
            // left one.
            DtoOrganization targetOrga = getSelectionFromCombobox(COMBOBOX_RIGHT);
            moveAction(listLeft, listRight, targetOrga);
        }
        // Button <
        if (e.getActionCommand().equals(BUTTON_LEFT)) {
            DtoOrganization targetOrga = getSelectionFromCombobox(COMBOBOX_LEFT);
            moveAction(listRight, listLeft, targetOrga);
        }
        // Combobox Doktoren Left
        if (e.getActionCommand().equals(COMBOBOX_LEFT_DOCTOR)) {
            JComboBox cbDocLeft = view.getCbDocLeft();
            Object selectedItem = cbDocLeft.getSelectedItem();
            // This combobox mixes the ALL_DOCS string with DtoDoctorList items, so the string is
            // checked first; a selection of any other type changes nothing.
            if (selectedItem.equals(ALL_DOCS)) {
                setDoctorFilter(null, listLeft);
            } else if (selectedItem instanceof DtoDoctorList) {
                DtoDoctorList dtoDoctor = (DtoDoctorList) selectedItem;
                this.setDoctorFilter(dtoDoctor, listLeft);
            }
        }
    }

    /**
     * Expects COMBOBOX_RIGHT or COMBOBOX_LEFT and casts that combobox's selection to
     * DtoOrganization.
     */
    private DtoOrganization getSelectionFromCombobox(String leftOrRight) {
        JComboBox comboBox = null;
        if (leftOrRight.equals(COMBOBOX_RIGHT)) {
            comboBox = view.getCbRight();
        }
        if (leftOrRight.equals(COMBOBOX_LEFT)) {
            comboBox = view.getCbLeft();
        }
        return (DtoOrganization) comboBox.getSelectedItem();
    }

    /**
     * A null doctor removes the doctor filter; otherwise the list model filters by the doctor's
     * medical person guid.
     */
    private void setDoctorFilter(DtoDoctorList selectedItem, JList listToFilter) {
        PatientsListModel model = (PatientsListModel) listToFilter.getModel();
        if (selectedItem == null) {
            model.setCurrentDoctorFilter(null);
        } else {
            model.setCurrentDoctorFilter(selectedItem.getMedicalPersonGuid());
        }
    }

    private void setBsnrFilter(DtoOrganization selectedItem, JList listToFilter) {
        PatientsListModel model = (PatientsListModel) listToFilter.getModel();
        // The list model is filtered by the organization id of the chosen organization, not by the
        // organization object itself.
        model.setCurrentBsnrFilter(selectedItem.getOrganizationId());
    }

    /**
     * Collects the selection before anything changes, starts the database update for those
     * patients, then sets the new organization id on the same objects and refilters both lists.
     * executeDbUpdates starts a worker and returns at once, so the local update and the refilter
     * run while that worker may still be busy.
     */
    private void moveAction(JList<DtoPatientAdministrationTooljTreeShow> source, JList<DtoPatientAdministrationTooljTreeShow> target, DtoOrganization orgaTarget) {
        // Liste generieren mit ausgewählten Elementen aus der GUI
        List<DtoPatientAdministrationTooljTreeShow> selectedValuesList = getSelectedValuesList(source);

        setGuiBusy(true);

        // Patienten in DB ändern
        dbTransactions.executeDbUpdates(orgaTarget, selectedValuesList, this);

        setGuiBusy(false);

        // Lokale Daten updaten
        for (DtoPatientAdministrationTooljTreeShow dtoPatient : selectedValuesList) {
            changeOrganizationID(dtoPatient, orgaTarget);
        }

        // Ansicht aktualisieren
        refreshLists(source, target);

        // Selektion aufheben
        source.clearSelection();
    }

    /**
     * Generiert eine Liste mit den Ausgewählten Elementen in einer JList.
     *
     * @param source - JList aus der die Elemente gelesen werden sollen
     * @return Liste wit allen Elementen die in der GUI ausgewählt wurden
     */
    public List<DtoPatientAdministrationTooljTreeShow> getSelectedValuesList(JList<DtoPatientAdministrationTooljTreeShow> source) {
        ListSelectionModel sm = source.getSelectionModel();
        ListModel<DtoPatientAdministrationTooljTreeShow> dm = source.getModel();
        // Only the range between the lowest and highest selected index is scanned, and just the
        // selected rows are kept. With rows 2 and 5 selected, it checks 2 to 5 and returns the
        // elements at 2 and 5.
        int iMin = sm.getMinSelectionIndex();
        int iMax = sm.getMaxSelectionIndex();
        // With nothing selected both indices are -1, and an empty list is returned.
        if ((iMin < 0) || (iMax < 0)) {
            return Collections.emptyList();
        }
        List<DtoPatientAdministrationTooljTreeShow> selectedItems = new ArrayList<>();
        for (int i = iMin; i <= iMax; i++) {
            if (sm.isSelectedIndex(i)) {
                selectedItems.add(dm.getElementAt(i));
            }
        }
        return selectedItems;
    }

    private void refreshLists(JList<DtoPatientAdministrationTooljTreeShow> source, JList<DtoPatientAdministrationTooljTreeShow> target) {
        // Both lists must use PatientsListModel. Both are refiltered because a move changes which
        // patients pass each side's filter.
        PatientsListModel<DtoPatientAdministrationTooljTreeShow> sourceModel = (PatientsListModel<DtoPatientAdministrationTooljTreeShow>) source.getModel();
        PatientsListModel<DtoPatientAdministrationTooljTreeShow> targetModel = (PatientsListModel<DtoPatientAdministrationTooljTreeShow>) target.getModel();

        // Refresh der DTO Listen-Models
        sourceModel.refilter();
        targetModel.refilter();
    }

    /**
     * Ändert die Organization-ID des Patienten.
     *
     * @param dtoPatient
     * @param orgaToChangeTo - OrgoDTO mit dem Zielverweis
     */
    private void changeOrganizationID(DtoPatientAdministrationTooljTreeShow dtoPatient, DtoOrganization orgaToChangeTo) {
        dtoPatient.setOrgID(orgaToChangeTo.getOrganizationId());
    }

    /**
     * Busy disables all buttons and comboboxes and shows the wait cursor. Idle enables them, then
     * runs the button check again, so the move buttons end up off whenever both organizations
     * match.
     */
    public void setGuiBusy(boolean isBusy) {
        if (isBusy) {
            setEnabledComponents(false);
            if (view.getContentPane() != null) {
                view.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            }
        } else {
            setEnabledComponents(true);
            checkForDisabledButtons();
            if (view.getContentPane() != null) {
                view.getContentPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Disabling also covers the doctor combobox, so no filter can change while the GUI is busy.
     */
    private void setEnabledComponents(boolean isEnabled) {
        if (isEnabled) {
            checkForDisabledButtons();
        }

        setEnabledButtons(isEnabled);
        setEnabledCombobox(isEnabled);
    }

    /**
     * Move buttons are off while both comboboxes hold organizations that DtoOrganization.equals
     * treats as equal, since moving patients to the organization they already belong to would
     * change nothing.
     */
    public void checkForDisabledButtons() {
        DtoOrganization selectionRight = getSelectionFromCombobox(COMBOBOX_RIGHT);
        DtoOrganization selectionLeft = getSelectionFromCombobox(COMBOBOX_LEFT);

        if (selectionLeft.equals(selectionRight)) {
            setEnabledButtons(false);
        } else {
            setEnabledButtons(true);
        }
    }

    private void setEnabledButtons(boolean isEnabled) {
        view.getBtnLeft().setEnabled(isEnabled);
        view.getBtnRight().setEnabled(isEnabled);
    }

    private void setEnabledCombobox(boolean isEnabled) {
        view.getCbRight().setEnabled(isEnabled);
        view.getCbLeft().setEnabled(isEnabled);
        view.getCbDocLeft().setEnabled(isEnabled);
    }

    /* Getter */
    public PatientsListModel getPatientsAsListModel() {
        // convert List of DTO Patients to a genreralized List
        return new PatientsListModel<>(patientList);
    }

    /**
     * Entries appear in the iteration order of the organizations map's values.
     */
    public DefaultComboBoxModel getOrganisationsAsListModel() {
        //convert colloection of DTO Organizations to array of DTO Organizations
        Collection<DtoOrganization> dtoOrganizations = organizations.values();
        return new DefaultComboBoxModel(dtoOrganizations.toArray(new DtoOrganization[dtoOrganizations.size()]));
    }

    public DefaultComboBoxModel getDoctorsAsListModel() {
        DtoDoctorList[] doctorArray = doctors.toArray(new DtoDoctorList[doctors.size()]);
        // "alle Ärzte"-Eintrag hinzufügen
        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(doctorArray);
        // The ALL_DOCS entry goes in at index 0 and is preselected, so the doctor combobox starts
        // on the unfiltered choice.
        comboBoxModel.insertElementAt(ALL_DOCS, 0);
        comboBoxModel.setSelectedItem(ALL_DOCS);
        return comboBoxModel;
    }

    /**
     * Returns the field itself, so the organization ids set by moves are visible to callers.
     */
    public List<DtoPatientAdministrationTooljTreeShow> getPatientList() {
        return patientList;
    }

    public Map<String, DtoOrganization> getOrganizations() {
        return organizations;
    }

    public Collection<DtoDoctorList> getDoctors() {
        return doctors;
    }
}
