/*
 * Looks up job class scheme records, entity hbjm_jobclassscmhr, through one shared instance whose
 * service helper is fixed to that entity.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位体系方案下职位类的数据访问
 */
public class JobClassScmRepository {
    private static final JobClassScmRepository INSTANCE = new JobClassScmRepository();
    private final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobclassscmhr");

    private JobClassScmRepository() {
    }

    public static JobClassScmRepository getInstance() {
        return INSTANCE;
    }

    /**
     * jobScmIds goes with the path jobscm.id and jobClassIds with jobclass.id, so swapping the
     * arguments swaps the fields they are matched to.
     */
    public DynamicObject[] getJobClassScmDyobjsByJobScmIdsAndJobClassIds(List<Long> jobScmIds, List<Long> jobClassIds) {
        return serviceHelper.query(new String[] {"jobscm.id", "jobclass.id"}, jobScmIds, jobClassIds);
    }
}
