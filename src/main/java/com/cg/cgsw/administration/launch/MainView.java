/*
 * Entry point and main window of the administration tool. main reads a debug switch from the first
 * argument and installs CustomConsole. On the event thread it asks for the daily password unless
 * in debug mode, then builds the window. The window holds a CardLayout panel with one card per
 * view. Support menu items switch cards directly; Developer items require
 * CustomDeveloperPasswordDialog to succeed once per window. Field initializers create every view
 * and obtain MainController, so the database connection opens while the object is constructed,
 * before initialize runs.
 */
package com.cg.cgsw.administration.launch;

import com.cg.cgsw.administration.common.MainController;
import com.cg.cgsw.administration.panels.PerformanceTest.PerformanceTestView;
import com.cg.cgsw.administration.panels.bsnr.BSNRAdminView;
import com.cg.cgsw.administration.panels.bsnr.BsnrAssigner;
import com.cg.cgsw.administration.panels.dev.DatabaseView;
import com.cg.cgsw.administration.panels.support.DebugView;
import com.cg.cgsw.administration.panels.support.InfoView;
import com.cg.cgsw.administration.panels.support.PatientsListView;
import com.cg.cgsw.utilities.path.EPathManager;
import com.cg.cgsw.utilities.system.SystemExitHandler;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MainView {
	/**
	 * Card keys; each must match the name used both in mainPanel.add and in the show calls.
	 */
	private static final String PNL_SUPPORT_INFO = "Infopanel";
	private static final String PNL_SUPPORT_DEBUG = "Debugpanel";
	private static final String PNL_SUPPORT_PATIENTLIST = "Patientlistpanel";

	// Developer Panel
	private static final String PNL_DEV_DATABASE = "Databasepanel";
	
	public static final String PNL_SUPPORT_BSNR = "PNL_SUPPORT_BSNR";
	public static final String PNL_ADMINISTRATION_BSNR = "PNL_ADMINISTRATION_BSNR";
	public static final String PNL_SUPPORT_PERFORMANCETEST = "PNL_SUPPORT_PERFORMANCETEST";

	/**
	 * False until the developer password is accepted once; after that it stays true for the life
	 * of the window.
	 */
	private boolean devLoggedIn;

	/**
	 * Read by DatabaseConnection and MainController, so it must be set before
	 * MainController.getInstance first runs.
	 */
	public static boolean isDebug = false;
	public static CustomConsole console = null;
	
	private JFrame frmDmpassistAdministration;
	private JPanel mainPanel;
	
	private final JPanel pnlInfo = new InfoView();
	private final JPanel pnlDebug = new DebugView();
	private final PatientsListView pnlPatientsList = new PatientsListView();
	
	private JPanel pnlBsnr;
	private JPanel pnlAdminBsnr;
	private JPanel pnlPerformanceTest;
	private final JPanel pnlDatabase = new DatabaseView();
	
	/**
	 * Field initializers run before the constructor body, so the database is already open when
	 * initialize reads product data.
	 */
	private final MainController mainController = MainController.getInstance();
	
	private BsnrAssigner bsnrAssigner = new BsnrAssigner();
	private BSNRAdminView bsnrAdminView = new BSNRAdminView();
	private PerformanceTestView performanceTestView = new PerformanceTestView();
	/**
	 * Set the administration tool to start with debug option.
	 * 
	 * @param isDebug
	 * 				true if the admin tool should be started in debug mode.
	 */
	public static void setIsDebug(boolean isDebug) {
		MainView.isDebug = isDebug;
	}
	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		if(args.length > 0) 
			isDebug = args[0].contains("/debug");
		// Created before the password dialog, so all later output goes to it. It is not made
		// visible here.
		console = new CustomConsole();
		// All Swing work, including the modal password dialog, runs on the event thread.
		EventQueue.invokeLater(() -> {
			if (!isDebug) {
				CustomDailyPasswordDialog jdlPassword = new CustomDailyPasswordDialog();
				// False covers both an empty and a wrong password; after the dialog's message the
				// tool exits with code 0.
				if(jdlPassword.getResult())
					startAdminTool();
				else
					SystemExitHandler.exit(0);
			}else {
				startAdminTool();
			}
		});
	}

	/**
	 * Start the admin tool application after user validation.
	 */
	private static void startAdminTool() {
		MainView window = new MainView();
		// The frame becomes visible only after initialize has finished.
		window.frmDmpassistAdministration.setVisible(true);
	}

	/**
	 * Create the application.
	 */
	public MainView() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		this.frmDmpassistAdministration = new JFrame();
		frmDmpassistAdministration.setIconImage(new ImageIcon(Objects.requireNonNull(this.getClass().getClassLoader().getResource(EPathManager.PATH_IMAGE_LARGE.getPath() + "Icon.png"))).getImage());
		frmDmpassistAdministration.setResizable(false);
		// The version is read from MainController's fields at this moment and is null if its
		// bottomPanelInit was skipped.
		frmDmpassistAdministration.setTitle("CGM DMP-ASSIST " + mainController.getProductVersion() + " Administration-Tool");
		frmDmpassistAdministration.setBounds(100, 100, 710, 560);
		frmDmpassistAdministration.setLocationRelativeTo(null);
		// EXIT_ON_CLOSE ends the JVM, which also closes the console window.
		frmDmpassistAdministration.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Null layout: the card panel and the bottom bar are placed by absolute bounds inside the
		// 710x560 frame.
		frmDmpassistAdministration.getContentPane().setLayout(null);
		
		JMenuBar menuBar = new JMenuBar();
		frmDmpassistAdministration.setJMenuBar(menuBar);
		
		// Support Menu
		JMenu mnSupport = new JMenu("Supportbereich");
		menuBar.add(mnSupport);
		
		JMenuItem mntmInfo = new JMenuItem("Softwareinformation");
		mntmInfo.addActionListener(event -> {
			showSupportPanel(PNL_SUPPORT_INFO);
		});
		mnSupport.add(mntmInfo);
		
		JMenuItem mntmDebug = new JMenuItem("Problembehebung");
		mntmDebug.addActionListener(event -> {
			showSupportPanel(PNL_SUPPORT_DEBUG);
		});
		mnSupport.add(mntmDebug);
		
		JMenuItem mntmPatientenliste = new JMenuItem("Patientenliste");
		mntmPatientenliste.addActionListener(event -> {
			showSupportPanel(PNL_SUPPORT_PATIENTLIST);
		});
		mnSupport.add(mntmPatientenliste);
		
		JMenuItem mntmBsnrAssigner = new JMenuItem("BSNR - Neuzuweisung");
		mntmBsnrAssigner.addActionListener(event -> {
			showSupportPanel(PNL_SUPPORT_BSNR);
			/*USE the below method to refresh the bsnrAssigner's status after performing any assignment.*/
			bsnrAssigner.loadData();
		});
		mnSupport.add(mntmBsnrAssigner);
		
		JMenuItem mntmBSNRAdmin = new JMenuItem("BSNR - Administration");
		mntmBSNRAdmin.addActionListener(event -> {
			showSupportPanel(PNL_ADMINISTRATION_BSNR);
			// Data is reloaded each time this card is selected.
			bsnrAdminView.onLoadData();
		});
		mnSupport.add(mntmBSNRAdmin);
		
		// Developer Menu
		JMenu mnDeveloper = new JMenu("Entwicklerbereich");
		menuBar.add(mnDeveloper);
		
		JMenuItem mntmDmpdatenbank = new JMenuItem("DMP-Datenbankzugriff");
		mntmDmpdatenbank.addActionListener(event -> {
			showDeveloperPanel(PNL_DEV_DATABASE);
		});
		mnDeveloper.add(mntmDmpdatenbank);

		JMenuItem mntmPerformanceTest = new JMenuItem("Performancetest");
		mntmPerformanceTest.addActionListener(event -> {
			// Although its key is named as a support card, this card goes through the developer
			// password gate.
			showDeveloperPanel(PNL_SUPPORT_PERFORMANCETEST);
		});
		mnDeveloper.add(mntmPerformanceTest);
		
		JPanel bottomPanel = new JPanel();
		bottomPanel.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		bottomPanel.setBounds(10, 468, 674, 25);
		frmDmpassistAdministration.getContentPane().add(bottomPanel);
		
		JLabel lblProductName = new JLabel(mainController.getProductName());
		bottomPanel.add(lblProductName);
		
		JLabel lblProductVersion = new JLabel(mainController.getProductVersion());
		bottomPanel.add(lblProductVersion);
		
		JLabel lblCompany = new JLabel(mainController.getProductCompany());
		bottomPanel.add(lblCompany);
		
		// Refreshes MainController's product fields after the labels above were built, so the
		// labels keep the earlier values.
		mainController.bottomPanelInit();
		
		mainPanel = new JPanel();
		mainPanel.setBounds(10, 11, 674, 446);
		frmDmpassistAdministration.getContentPane().add(mainPanel);
		// The first card added, the info view, is the one shown initially.
		mainPanel.setLayout(new CardLayout(0, 0));

		mainPanel.add(PNL_SUPPORT_INFO, pnlInfo);
		mainPanel.add(PNL_SUPPORT_DEBUG, pnlDebug);
		mainPanel.add(PNL_SUPPORT_PATIENTLIST, pnlPatientsList);
		mainPanel.add(PNL_SUPPORT_BSNR, getBsnrPanel());
		mainPanel.add(PNL_ADMINISTRATION_BSNR, getBsnrAdminPanel());
		mainPanel.add(PNL_SUPPORT_PERFORMANCETEST, getPerformanceTestPanel());

		mainPanel.add(PNL_DEV_DATABASE, pnlDatabase);
	}
	/**
	 * Gets the BSNRAssigner panel instance.
	 * 
	 * @return instance of bsnrPanel.
	 */
	private JPanel getBsnrPanel() {
		// Cached on first call; initialize is the only caller.
		if(pnlBsnr == null) 
			pnlBsnr = bsnrAssigner.getContentPane();
		return pnlBsnr;
	}
	/**
	 * Gets the BSNRAdminView panel instance.
	 * 
	 * @return instance of bsnrAdminPanel.
	 */
	private JPanel getBsnrAdminPanel() {
		if(pnlAdminBsnr == null) 
			pnlAdminBsnr = bsnrAdminView.getMPanel();
		return pnlAdminBsnr;
	}
	/**
	 * Gets the performance test panel instance.
	 * 
	 * @return instance of performance test panel.
	 */
	private JPanel getPerformanceTestPanel() {
		if (pnlPerformanceTest == null) {
			pnlPerformanceTest = performanceTestView.getMainPanel();
		}
		return pnlPerformanceTest;
	}
	/**
	 * Displays developer perspective.
	 * 
	 * @param panelToShow
	 * 				type of the development panel to be displayed. 
	 */
	private void showDeveloperPanel(String panelToShow) {
		CardLayout cl = (CardLayout) (mainPanel.getLayout());
		// A wrong password or a cancelled dialog leaves both the current card and devLoggedIn
		// unchanged, so the next developer item asks again.
		if (!devLoggedIn) {
			CustomDeveloperPasswordDialog devPasswordDialog = new CustomDeveloperPasswordDialog();
			if(devPasswordDialog.getResult()) {
				devLoggedIn = true;
				cl.show(mainPanel, panelToShow);
			}
		} else {
			cl.show(mainPanel, panelToShow);
		}
		// Runs on every developer menu click, whether or not login succeeded, passing the current
		// login state to the patient list.
		pnlPatientsList.developerLoginAction(devLoggedIn);
	}
	/**
	 * Displays support perspective.
	 * 
	 * @param panelToShow
	 * 				type of the support panel to be displayed. 
	 */
	private void showSupportPanel(String panelToShow) {
		CardLayout cl = (CardLayout) (mainPanel.getLayout());
		cl.show(mainPanel, panelToShow);
	}
	/**
	 * Flag to know the debug status of the administration tool.
	 * 
	 * @return true if the tool has been started in debug mode, otherwise false
	 */
	public static boolean isDebug() {
		// Returns the same value as the public static field of the same name.
		return isDebug;
	}
	
}
