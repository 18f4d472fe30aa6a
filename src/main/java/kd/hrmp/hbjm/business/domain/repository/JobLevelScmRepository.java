/*
 * Looks up level scheme records, entity hbjm_joblevelscmhr, through one shared instance whose
 * service helper is fixed to that entity.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职级方案的数据访问
 */
public class JobLevelScmRepository {
    private static final JobLevelScmRepository INSTANCE = new JobLevelScmRepository();
    private final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_joblevelscmhr");

    private JobLevelScmRepository() {
    }

    public static JobLevelScmRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The ids are queried against the scheme's own id field.
     */
    public DynamicObject[] queryJobLevelScmByrowIds(List<Long> ids) {
        return serviceHelper.query(new String[] {"id"}, ids);
    }
}
