/*
 * Holds the three workloads the performance test times. Each call builds its own service or table
 * model, so no state carries over between runs. Results are only printed to standard output and
 * nothing is returned. Only the cost-unit update catches exceptions and logs them, so that
 * workload always ends normally, while failures of the other two propagate to the caller.
 */
package com.cg.cgsw.administration.panels.PerformanceTest;

import com.cg.cgsw.dmp.client.common.ViewInitialization;
import com.cg.cgsw.dmp.client.statistic.dialogs.RecallViewTableModel;
import com.cg.cgsw.dmp.objectcollection.dto.DtoDocumentationStatistic;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientForSearch;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;
import com.cg.cgsw.dmp.objectcollection.entities.RecallQueryParameter;
import com.cg.cgsw.domain.service.PatientService;
import com.cg.cgsw.domain.service.SoftwareService;
import com.cg.cgsw.domain.service.api.ISoftwareService;
import com.cg.cgsw.utilities.api.IResourceReader;
import com.cg.cgsw.utilities.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PerformanceTestModel
{

    public void performCostUnitUpdate()
    {
        ISoftwareService softwareService = new SoftwareService();
        Logger.getInstance().info(this, "Updating cost units");
        try
        {
            softwareService.updateCostUnit();
        }
        catch (Exception e)
        {
            Logger.getInstance().error(this, "Fehler beim Update der Kostenträger aufgetreten!", e);
        }
    }

    public void performAufrufPatListe()
    {
        PatientService patientservice = new PatientService();
        // An empty search string is passed to the first search step.
        DtoPatientForSearch[] dtoPatientForSearches = patientservice.searchPatientFirstStep("");
        System.out.println(dtoPatientForSearches);
    }

    public void performAufrufRecallListe()
    {
        IResourceReader labelreader = new ViewInitialization().getLabelreader();
        RecallViewTableModel recallViewTableModel = new RecallViewTableModel(labelreader);

        // All six listed modules go into a single query.
        Collection<EDmpModule> modules = new ArrayList<>();
        modules.add(EDmpModule.AB);
        modules.add(EDmpModule.BK);
        modules.add(EDmpModule.COPD);
        modules.add(EDmpModule.DM1);
        modules.add(EDmpModule.DM2);
        modules.add(EDmpModule.KHK);

        // The query parameters are fixed: recall type WITH_RECALL and two dates given as
        // day.month.year strings, so every run measures the same query.
        RecallQueryParameter parameter =
            new RecallQueryParameter(RecallQueryParameter.EQueryType.WITH_RECALL, "31.03.2016", "01.01.2016",
                modules);

        Map<DtoDocumentationStatistic, List<Object>> data = recallViewTableModel.loadData(parameter);
        System.out.println(data);
    }

}
