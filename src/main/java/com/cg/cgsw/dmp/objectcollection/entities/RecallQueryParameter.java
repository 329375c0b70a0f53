package com.cg.cgsw.dmp.objectcollection.entities;

import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;

import java.util.Collection;

/**
 * What the recall list asks for: the modules and the period ("dd.MM.yyyy") in which the recall lies.
 */
public class RecallQueryParameter {

	public enum EQueryType {
		WITH_RECALL
	}

	private final String to;
	private final String from;
	private final Collection<EDmpModule> modules;

	public RecallQueryParameter(EQueryType queryType, String to, String from, Collection<EDmpModule> modules) {
		this.to = to;
		this.from = from;
		this.modules = modules;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public Collection<EDmpModule> getModules() {
		return modules;
	}
}
