package com.cg.cgsw.dmp.objectcollection.entities.enums;

import javax.swing.ImageIcon;

/**
 * A value that is shown as an icon with a description.
 */
public interface IEmumWithIcon {

	/**
	 * @param path class path folder of the icons, ending with '/'
	 */
	ImageIcon getIcon(String path);

	String getDescription();
}
