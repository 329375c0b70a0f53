package com.cg.cgsw.dmp.objectcollection.dto.enums;

import com.cg.cgsw.dmp.objectcollection.entities.enums.ECompletion;
import com.cg.cgsw.dmp.objectcollection.entities.enums.EDmpVersion;
import com.cg.cgsw.dmp.objectcollection.entities.enums.EInvisible;
import com.cg.cgsw.dmp.objectcollection.entities.enums.IEmumWithIcon;

import javax.swing.ImageIcon;

/**
 * The status icon of a documentation, mixed from its completion, visibility and DMP version.
 */
public enum EnumerationMixes implements IEmumWithIcon {
	COMPLETE("vollständig"),
	INCOMPLETE("unvollständig"),
	INCORRECT("fehlerhaft"),
	INVISIBLE("unsichtbar"),
	GRAY("grau (unsichtbar, V5)");

	private final String description;

	EnumerationMixes(String description) {
		this.description = description;
	}

	/**
	 * @return GRAY for an invisible V5 documentation, INVISIBLE for any other one not visible, else its completion
	 */
	public static IEmumWithIcon getIcon(ECompletion completion, EInvisible invisible, EDmpVersion version) {
		if (invisible == EInvisible.INVISIBLE && version == EDmpVersion.V5) {
			return GRAY;
		}
		if (invisible != EInvisible.VISIBLE) {
			return INVISIBLE;
		}
		return valueOf(completion.name());
	}

	@Override
	public ImageIcon getIcon(String path) {
		return new ImageIcon(EnumerationMixes.class.getClassLoader().getResource(path + name().toLowerCase() + ".png"));
	}

	@Override
	public String getDescription() {
		return description;
	}
}
