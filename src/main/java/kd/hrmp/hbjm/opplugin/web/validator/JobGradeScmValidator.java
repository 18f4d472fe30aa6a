/*
 * Rejects a job grade scheme that has an entry row whose grade name is the text NULL in any
 * language. The check runs on the save and confirmchangenoaudit operations; the job save validator
 * reads that text as no value.
 */
package kd.hrmp.hbjm.opplugin.web.validator;

import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * @description 职等体系方案的校验类，校验职等名称不能为“NULL”
 */
public class JobGradeScmValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        if (Objects.isNull(dataEntities) || dataEntities.length == 0) {
            return;
        }
        if (HRStringUtils.equals(this.getOperateKey(), "confirmchangenoaudit") 
                || HRStringUtils.equals(this.getOperateKey(), "save")) {
            validateNameNULL(dataEntities);
        }
    }

    private void validateNameNULL(ExtendedDataEntity[] dataEntities) {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObjectCollection entryentityCollection = dataEntity.getDataEntity().getDynamicObjectCollection("entryentity");
            // Each entry row is checked on its own, so a scheme with two NULL-named rows gets two
            // identical messages.
            for (DynamicObject entryentity : entryentityCollection) {
                OrmLocaleValue jobgradeName = (OrmLocaleValue)entryentity.get("jobgrade_name");
                Set<String> lcSet = jobgradeName.keySet();
                Iterator<String> lcIterator = lcSet.iterator();
                // Walks every locale of the multi-language name. The break stops at the first NULL
                // locale, so one row adds at most one message.
                while (lcIterator.hasNext()) {
                    if ("NULL".equals(jobgradeName.getItem(lcIterator.next()))) {
                        String msg = ResManager.loadKDString("职等名称不能为“NULL”。",
                                "JobGradeScmValidator_1", "hrmp-hbjm-opplugin", new Object[0]);
                        this.addFatalErrorMessage(dataEntity, msg);
                        break;
                    }
                }
            }
        }
    }
}
