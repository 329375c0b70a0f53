/*
 * Runs one of three timed test workloads and logs each run to the view's text area.
 * actionPerformed starts a run, and the selected radio button decides both the header and which
 * model call a SwingWorker executes off the event thread. The flags, formatter and start time are
 * captured as finals first, so the background code reads only these copies. done then logs any
 * failure, followed by the end time and duration.
 */
package com.cg.cgsw.administration.panels.PerformanceTest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PerformanceTestController implements ActionListener
{

    private PerformanceTestView view;
    private PerformanceTestModel model;

    public PerformanceTestController(PerformanceTestView view)
    {

        this.view = view;
        model = new PerformanceTestModel();

    }

    @Override
    public void actionPerformed(ActionEvent e)
    {

        // Only the "btnExec" command starts a run; any other action command is ignored.
        if (e.getActionCommand().equals("btnExec"))
        {
            executePerformanceTest();
        }

    }

    /**
     * Splits the elapsed milliseconds into minutes, seconds and millis: 125430 ms gives 2 min, 125
     * % 60 = 5 s and 430 ms, printed as "02:05,430". Minutes are not wrapped, so runs over an hour
     * show 60 or more.
     */
    private void outputDuration(DateTimeFormatter f, long millisStart, long millisEnd)
    {
        addLogString("Ende:    " + f.print(millisEnd));

        long duration = millisEnd - millisStart;// diff is in millis
        int seconds = (int) (duration / 1000) % 60;
        int minutes = (int) (duration / (60 * 1000));
        int millis = (int) (duration % 1000);
        addLogString(String.format("Dauer: %02d:%02d,%03d", minutes, seconds, millis));
        addLogString("");
    }

    private void executePerformanceTest()
    {
        final DateTimeFormatter f = DateTimeFormat.forPattern("E, d MMM yyyy HH:mm:ss").withLocale(Locale.GERMAN);

        final long millisStart = System.currentTimeMillis();

        final boolean bRbCostUnitUpdate = view.getRbCostUnitUpdate().isSelected();
        final boolean bRbAufrufPatListe = view.getRbAufrufPatListe().isSelected();
        final boolean bRbAufrufRecallListe = view.getRbAufrufRecallListe().isSelected();

        // If no button is selected, the header is just "Test " and the worker does nothing, but a
        // duration is still logged.
        String sType = "Test ";
        if (bRbCostUnitUpdate)
        {
            sType += "Update Kostenträger";
        }
        else if (bRbAufrufPatListe)
        {
            sType += "Aufruf Patientenliste";
        }
        else if (bRbAufrufRecallListe)
        {
            sType += "Aufruf Recallliste";
        }

        addLogString(sType + "\nAnfang:  " + f.print(millisStart));

        final SwingWorker<Void, Void> swingWorker = new SwingWorker<Void, Void>()
        {

            @Override
            protected Void doInBackground() throws Exception
            {
                if (bRbCostUnitUpdate)
                {
                    model.performCostUnitUpdate();
                }
                else if (bRbAufrufPatListe)
                {
                    model.performAufrufPatListe();
                }
                else if (bRbAufrufRecallListe)
                {
                    model.performAufrufRecallListe();
                }

                return null;
            }

            @Override
            protected void done()
            {
                super.done();
                // get() rethrows a failure from doInBackground as an ExecutionException, whose
                // message is logged before the timing lines.
                try
                {
                    get();
                }
                catch (InterruptedException | ExecutionException e)
                {
                    addLogString("Fehler: " + e.getMessage());
                }
                // The end time is taken in done on the event thread, so the duration also includes
                // the wait until done is scheduled.
                final long millisEnd = System.currentTimeMillis();
                outputDuration(f, millisStart, millisEnd);
            }
        };

        swingWorker.execute();

    }

    private void addLogString(String s)
    {
        view.getEditorTextArea().append(s + "\n");
    }

}
