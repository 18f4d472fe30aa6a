/*
 * Checks that the grade and level reference validators refuse a confirmed scheme change that drops
 * a row still held by a job's lowest grade or level. They pass when the dropped row is held only
 * by a job init record, or when no row is dropped. Each test builds its records from its own id
 * base, so their ids, base plus 1 to base plus 50, stay apart across tests.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hbjm.opplugin.web.validator.JobGradeRefCheckValidator;
import kd.hrmp.hbjm.opplugin.web.validator.JobLevelRefCheckValidator;

public class JobGradeLevelRefCheckTest {
    @Test
    public void droppedGradeRowHeldByJobIsRefused() {
        JobValidatorsExample records = new JobValidatorsExample(2000);
        // JOB01 holds grade record 2012, which is row JG2 (2000 plus 10 plus row 2). Dropping JG2
        // gives the one submitted scheme one error naming the row and the job's field.
        assertEquals(Arrays.asList(Arrays.asList("删除失败，分录数据“JG2”已经被“职位”的字段“最低职等”引用。")),
                JobValidatorsExample.run(new JobGradeRefCheckValidator(), "confirmchange",
                        JobValidatorsExample.submitted(records.gradeScm, "jobgrade_number", "JG2")));
    }

    @Test
    public void droppedLevelRowHeldByJobIsRefused() {
        JobValidatorsExample records = new JobValidatorsExample(2100);
        // Level row JL2 is record 2122 (2100 plus 20 plus 2), held by JOB01's lowest level; here
        // the refusal comes under the confirmchangenoaudit operation.
        assertEquals(Arrays.asList(Arrays.asList("删除失败，分录数据“JL2”已经被“职位”的字段“最低职级”引用。")),
                JobValidatorsExample.run(new JobLevelRefCheckValidator(), "confirmchangenoaudit",
                        JobValidatorsExample.submitted(records.levelScm, "joblevel_number", "JL2")));
    }

    @Test
    public void keptRowsAndRowsHeldOnlyByJobInitPass() {
        JobValidatorsExample records = new JobValidatorsExample(2200);
        // The job init record holds grade 2214, row JG4 (2200 plus 10 plus 4), so dropping JG4
        // below is held by nothing but it and still passes.
        DynamicObject jobInit = new HRBaseServiceHelper("hbjm_jobinit").generateEmptyDynamicObject();
        jobInit.set("id", 2260L);
        jobInit.set("jobgrade", JobValidatorsExample.stored("hbjm_jobgradehr", 2214));
        new HRBaseServiceHelper("hbjm_jobinit").save(jobInit);
        assertEquals(Arrays.asList(Collections.emptyList()), JobValidatorsExample.run(new JobGradeRefCheckValidator(), "confirmchange",
                JobValidatorsExample.submitted(records.gradeScm, "jobgrade_number", "JG4")));
        // With no row dropped the scheme passes, even though JOB01 holds JG2.
        assertEquals(Arrays.asList(Collections.emptyList()), JobValidatorsExample.run(new JobGradeRefCheckValidator(), "confirmchange",
                JobValidatorsExample.submitted(records.gradeScm, "jobgrade_number")));
    }
}
