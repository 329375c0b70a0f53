/*
 * A JTable that shows IEmumWithIcon cell values as a centred icon, with the value's description as
 * tooltip, in place of text. The constructor registers one shared renderer for the IEmumWithIcon
 * and ECompletion column classes. JTable finds default renderers by column class and its
 * superclasses, not interfaces, so isIEnumWithIcon maps any class implementing IEmumWithIcon to
 * the interface key registered here.
 */
package com.cg.cgsw.administration.panels.utils;

import com.cg.cgsw.dmp.objectcollection.entities.enums.ECompletion;
import com.cg.cgsw.dmp.objectcollection.entities.enums.IEmumWithIcon;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class TableWithCustomRenderer extends JTable {


	private class IEmumWithIconTableCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = -5313499569222084800L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			// DefaultTableCellRenderer returns itself, so the instanceof check passes and the cast
			// yields this same renderer.
			Component component = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);

			if (value instanceof IEmumWithIcon
					&& component instanceof IEmumWithIconTableCellRenderer) {
				IEmumWithIconTableCellRenderer tableCellRenderer = (IEmumWithIconTableCellRenderer) component;
				// The argument is the resource folder prefix from which the icon is loaded.
				ImageIcon icon = ((IEmumWithIcon) value).getIcon("com/cg/cgsw/image/small/");
				tableCellRenderer.setIcon(icon);
				// Clears the toString label that super set, leaving only the icon.
				tableCellRenderer.setText("");
				tableCellRenderer.setToolTipText(((IEmumWithIcon) value).getDescription());
				tableCellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
				return tableCellRenderer;
			} else {
				// One renderer instance serves every cell, so a previous enum cell's icon and
				// tooltip must be removed here.
				setIcon(null);
				setToolTipText(null);
				return component;
			}
		}
	}

	private IEmumWithIconTableCellRenderer enumTableCellRenderer;

	public TableWithCustomRenderer() {
		super();
		enumTableCellRenderer = new IEmumWithIconTableCellRenderer();
		setDefaultRenderer(IEmumWithIcon.class, enumTableCellRenderer);
		setDefaultRenderer(ECompletion.class, enumTableCellRenderer);

	}

	public static Class isIEnumWithIcon(Class aClass) {
		if (IEmumWithIcon.class.isAssignableFrom(aClass)) {
			return IEmumWithIcon.class;
		} else {
			return aClass;
		}
	}

}
