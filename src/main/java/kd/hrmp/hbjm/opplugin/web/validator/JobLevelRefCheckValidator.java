/*
 * Blocks a job level scheme change on the confirmchange and confirmchangenoaudit operations. It
 * passes the batch to JobGradeLevelRefCheckUtil with the key joblevelscm, and each entity in the
 * returned map gets its message as a fatal error.
 */
package kd.hrmp.hbjm.opplugin.web.validator;

import java.util.Map;
import java.util.Objects;

import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 变更时，校验职级被引用的情况，将结果返回给用户，并禁止保存
 *
 */
public class JobLevelRefCheckValidator extends HRDataBaseValidator {
    public JobLevelRefCheckValidator() {
    }
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        if (!Objects.isNull(dataEntities) && dataEntities.length != 0) {
            if (HRStringUtils.equals(this.getOperateKey(), "confirmchangenoaudit") || HRStringUtils.equals(this.getOperateKey(), "confirmchange")) {
                Map<ExtendedDataEntity, String> result = JobGradeLevelRefCheckUtil.checkRefrence(dataEntities, "joblevelscm");
                if (!result.isEmpty()) {
                    result.forEach((k, v) -> addFatalErrorMessage(k, v));
                }
            }
        }
    }
}
