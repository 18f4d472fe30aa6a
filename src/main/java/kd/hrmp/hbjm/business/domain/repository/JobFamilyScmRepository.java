/*
 * Looks up job family scheme records, entity hbjm_jobfamilyscmhr, through one shared instance
 * whose service helper is fixed to that entity.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职位体系方案下职位族的数据访问
 */
public class JobFamilyScmRepository {
    private static final JobFamilyScmRepository INSTANCE = new JobFamilyScmRepository();
    private final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobfamilyscmhr");

    private JobFamilyScmRepository() {
    }

    public static JobFamilyScmRepository getInstance() {
        return INSTANCE;
    }

    /**
     * jobScmIds goes with the path jobscm.id and jobFamilyIds with jobfamily.id, so swapping the
     * arguments swaps the fields they are matched to.
     */
    public DynamicObject[] getJobFamilyScmDyobjsByJobScmIdsAndJobFamilyIds(List<Long> jobScmIds, List<Long> jobFamilyIds) {
        return serviceHelper.query(new String[] {"jobscm.id", "jobfamily.id"}, jobScmIds, jobFamilyIds);
    }
}
