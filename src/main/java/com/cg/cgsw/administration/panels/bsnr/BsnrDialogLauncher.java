package com.cg.cgsw.administration.panels.bsnr;

import com.cg.cgsw.utilities.system.SystemExitHandler;

import java.awt.Dimension;

import javax.swing.JDialog;

public class BsnrDialogLauncher extends JDialog {

    public BsnrDialogLauncher() {
        BsnrAssigner bsnrAssigner = new BsnrAssigner();
        bsnrAssigner.loadData();
        // Größe des Panels wie im Hauptfenster, die Panels setzen selbst keine Höhe
        bsnrAssigner.getContentPane().setPreferredSize(new Dimension(674, 446));

        setContentPane(bsnrAssigner.getContentPane());
        setModal(true);
    }

    public static void main(String[] args) {
        BsnrDialogLauncher dialog = new BsnrDialogLauncher();
        dialog.pack();
        dialog.setVisible(true);
        
        // gibt die Konsole aus dem BSNR Admin Tool frei
        SystemExitHandler.exit(0);
    }
}
