/*
 * Contract for a view that appends info text and switches a busy cursor.
 */
package com.cg.cgsw.administration.panels.support;

public interface InfoWriter {
	
	public void addToInfoArea(String info);
	public void setBusyCursor();
	public void setNormalCursor();

}
