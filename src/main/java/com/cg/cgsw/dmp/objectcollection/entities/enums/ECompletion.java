package com.cg.cgsw.dmp.objectcollection.entities.enums;

import org.apache.commons.lang.StringUtils;

/**
 * The completion state of a documentation (DOCUMENTATIONSTATE).
 */
public enum ECompletion {
	COMPLETE, INCOMPLETE, INCORRECT;

	/**
	 * @return the state of the text, INCORRECT if it is no known state
	 */
	public static ECompletion getEnum(String state) {
		for (ECompletion completion : values()) {
			// Compared trimmed and ignoring case, so " complete " gives COMPLETE. A null state
			// gives INCORRECT.
			if (completion.name().equalsIgnoreCase(StringUtils.trim(state))) {
				return completion;
			}
		}
		return INCORRECT;
	}
}
