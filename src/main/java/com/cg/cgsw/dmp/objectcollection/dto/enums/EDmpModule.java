package com.cg.cgsw.dmp.objectcollection.dto.enums;

/**
 * The DMP modules, in the order of their module numbers (1-7).
 */
public enum EDmpModule {
	DM2(1), BK(2), KHK(3), DM1(4), AB(5), COPD(6), HI(7);

	private final int modulNr;

	EDmpModule(int modulNr) {
		this.modulNr = modulNr;
	}

	public int getModulNr() {
		return modulNr;
	}

	/**
	 * @return the module of the number, null if there is none
	 */
	public static EDmpModule getEnumBasedOnModulNr(int modulNr) {
		for (EDmpModule module : values()) {
			if (module.modulNr == modulNr) {
				return module;
			}
		}
		return null;
	}
}
