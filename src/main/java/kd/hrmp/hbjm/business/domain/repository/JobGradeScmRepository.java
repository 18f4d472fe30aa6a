/*
 * Looks up grade scheme records, entity hbjm_jobgradescmhr, through one shared instance whose
 * service helper is fixed to that entity.
 */
package kd.hrmp.hbjm.business.domain.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 职等方案的数据访问
 */
public class JobGradeScmRepository {
    private static final JobGradeScmRepository INSTANCE = new JobGradeScmRepository();
    private final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobgradescmhr");

    private JobGradeScmRepository() {
    }

    public static JobGradeScmRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The ids are queried against the scheme's own id field.
     */
    public DynamicObject[] queryJobGradeScmByrowIds(List<Long> ids) {
        return serviceHelper.query(new String[] {"id"}, ids);
    }
}
