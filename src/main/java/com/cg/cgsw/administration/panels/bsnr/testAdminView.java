/*
 * Starts the BSNR admin view standalone by constructing BSNRAdminView from main.
 */
package com.cg.cgsw.administration.panels.bsnr;

public class testAdminView {

	public static void main(String[] args) {
		new BSNRAdminView();
	}
}
