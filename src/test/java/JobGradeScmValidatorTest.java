/*
 * Checks that the grade scheme validator refuses each row whose name is NULL in any language, with
 * one message per such row. It checks under save and confirmchangenoaudit but lets the same scheme
 * pass under confirmchange.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.hrmp.hbjm.opplugin.web.validator.JobGradeScmValidator;

public class JobGradeScmValidatorTest {
    private static final String NULL_NAME = "职等名称不能为“NULL”。";

    @Test
    public void saveRefusesRowNamedNullInOneLanguage() {
        // The copy keeps all four stored rows, so the changed name below is the only difference.
        DynamicObject scheme = JobValidatorsExample.submitted(new JobValidatorsExample(1000).gradeScm, "jobgrade_number");
        // Only the en_US text is NULL, and that alone is refused.
        scheme.getDynamicObjectCollection("entryentity").get(0)
                .set("jobgrade_name", new OrmLocaleValue().setItem("zh_CN", "一等").setItem("en_US", "NULL"));
        assertEquals(Arrays.asList(Arrays.asList(NULL_NAME)), JobValidatorsExample.run(new JobGradeScmValidator(), "save", scheme));
    }

    @Test
    public void oneErrorPerRowAndOnlyForSaveAndConfirmChangeNoAudit() {
        DynamicObject scheme = JobValidatorsExample.submitted(new JobValidatorsExample(1100).gradeScm, "jobgrade_number");
        DynamicObjectCollection rows = scheme.getDynamicObjectCollection("entryentity");
        // Row index 1 is NULL in both languages and index 3 in zh_CN only. Each gives one message,
        // so a row NULL in two languages still counts once.
        rows.get(1).set("jobgrade_name", new OrmLocaleValue().setItem("zh_CN", "NULL").setItem("en_US", "NULL"));
        rows.get(3).set("jobgrade_name", new OrmLocaleValue().setItem("zh_CN", "NULL"));
        assertEquals(Arrays.asList(Arrays.asList(NULL_NAME, NULL_NAME)),
                JobValidatorsExample.run(new JobGradeScmValidator(), "confirmchangenoaudit", scheme));
        // The same scheme with two NULL rows passes under confirmchange.
        assertEquals(Arrays.asList(Collections.emptyList()), JobValidatorsExample.run(new JobGradeScmValidator(), "confirmchange", scheme));
    }
}
