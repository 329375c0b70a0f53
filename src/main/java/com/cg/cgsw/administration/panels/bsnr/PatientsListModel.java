/*
 * Backs a Swing list with a full copy of the given items and a filtered copy that the list
 * actually shows. Any filter setter, addItem or removeItem rebuilds the filtered copy from the
 * full one using the stored BSNR and doctor filters, then notifies listeners. Both copies start
 * with every item, so all items show until the first rebuild.
 */
package com.cg.cgsw.administration.panels.bsnr;

import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientAdministrationTooljTreeShow;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

import org.apache.commons.lang.StringUtils;

class PatientsListModel<E> extends AbstractListModel<E> {

	private final List<E> items;
	private final List<E> filterItems;

	private String currentBsnrFilter;
	private String currentDoctorFilter;

	PatientsListModel(List<E> patientList) {
		this.items = new ArrayList<>(patientList);
		this.filterItems = new ArrayList<>(patientList);
	}

	@Override
	public E getElementAt(int index) {
		// An index past the filtered size yields null instead of an exception.
		if (index < this.filterItems.size())
			return this.filterItems.get(index);

		return null;
	}

	@Override
	public int getSize() {
		return this.filterItems.size();
	}

	private void filterForParameters(String orgID, String medicalPersonId) {
		this.currentBsnrFilter = orgID;
		this.currentDoctorFilter = medicalPersonId;

		// Rebuilds from scratch; only DtoPatientAdministrationTooljTreeShow items can pass, other
		// element types are dropped.
		this.filterItems.clear();
		for (E item : this.items) {
			if (item instanceof DtoPatientAdministrationTooljTreeShow) {
				DtoPatientAdministrationTooljTreeShow patientsDto = (DtoPatientAdministrationTooljTreeShow) item;

				String patientOrgId = patientsDto.getOrgID();
				String patientDocId = patientsDto.getMedicalPersonId();

				// With a doctor filter set, a patient needs a non-empty, equal doctor ID before
				// the org check; e.g. filter "7" keeps doctor "7" and drops "8" or empty. Without
				// one, only the org check applies.
				if (StringUtils.isNotEmpty(medicalPersonId)) {
					if (StringUtils.isNotEmpty(patientDocId)) {
						boolean equals = patientDocId.equals(medicalPersonId);
						if (equals)
							checkForOrgId(orgID, item, patientOrgId);
					}
				} else
					checkForOrgId(orgID, item, patientOrgId);
			}
		}

		fireContentsChanged(this, 0, getSize());
	}

	private void checkForOrgId(String orgID, E item, String patientOrgId) {
		// The org ID must equal the BSNR filter exactly, so a null BSNR filter never matches.
		if (patientOrgId.equals(orgID)) {
			this.filterItems.add(item);
		}

	}

	public void refilter() {
		filterForParameters(this.currentBsnrFilter, this.currentDoctorFilter);
	}

	public void addItem(E patientDto) {
		this.items.add(patientDto);
		refilter();
	}

	public void removeItem(E patientDto) {
		this.items.remove(patientDto);
		refilter();
	}

	public void setCurrentBsnrFilter(String currentBsnrFilter) {
		this.currentBsnrFilter = currentBsnrFilter;
		refilter();
	}

	/**
	 * Each setter refilters on its own, so changing both filters rebuilds the list twice.
	 */
	public void setCurrentDoctorFilter(String currentDoctorFilter) {
		this.currentDoctorFilter = currentDoctorFilter;
		refilter();
	}

	public String getCurrentBsnrFilter() {
		return this.currentBsnrFilter;
	}

	public String getCurrentDoctorFilter() {
		return this.currentDoctorFilter;
	}

}
