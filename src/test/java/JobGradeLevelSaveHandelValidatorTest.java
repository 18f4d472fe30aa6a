/*
 * Checks the job save validator. It turns a job's grade and level names into rows of the schemes
 * set on its job family and writes those very rows back onto the job. It refuses a range with one
 * end filled, a name that is no row, an end outside the job class's range, or a lowest end after
 * the highest. It also refuses a family that has no grade scheme.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hrmp.hbjm.opplugin.web.validator.JobGradeLevelSaveHandelValidator;

public class JobGradeLevelSaveHandelValidatorTest {
    @Test
    public void jobInRangeGetsTheMatchedSchemeRowsAndLowestAfterHighestIsRefused() {
        JobValidatorsExample records = new JobValidatorsExample(3000);
        DynamicObject job = records.job("JOB02", "二等", "三等", "P1", "P3");
        // JOB02's 二等 to 三等 and P1 to P3 lie inside the class's 一等 to 三等 and P1 to P3, so it
        // passes. JOB03's lowest grade 三等 comes after its highest 一等, so it gets one error.
        assertEquals(Arrays.asList(Collections.emptyList(), Arrays.asList("最低职等与最高职等输入不正确。")),
                JobValidatorsExample.run(new JobGradeLevelSaveHandelValidator(), "save", job, records.job("JOB03", "三等", "一等", "", "")));
        // The job now holds the scheme's own row objects: 二等 is row index 1 and 三等 index 2, P1 is
        // index 0 and P3 index 2.
        assertSame(records.gradeScm.getDynamicObjectCollection("entryentity").get(1), job.get("lowjobgrade"));
        assertSame(records.gradeScm.getDynamicObjectCollection("entryentity").get(2), job.get("highjobgrade"));
        assertSame(records.levelScm.getDynamicObjectCollection("entryentity").get(0), job.get("lowjoblevel"));
        assertSame(records.levelScm.getDynamicObjectCollection("entryentity").get(2), job.get("highjoblevel"));
        // The row id is written as well: 3012 is row 2 of the grade scheme, 3000 plus 10 plus 2.
        assertEquals(3012L, job.get("lowjobgrade_id"));
    }

    @Test
    public void rangeRules() {
        JobValidatorsExample records = new JobValidatorsExample(3100);
        DynamicObject byReference = records.job("JOB07", "", "", "", "");
        byReference.set("lowjobgrade", JobValidatorsExample.stored("hbjm_jobgradehr", 3111));
        byReference.set("highjobgrade", JobValidatorsExample.stored("hbjm_jobgradehr", 3112));
        // JOB04, whose lowest grade name is NULL, gets the both-or-neither error as if it named
        // none. JOB05's 五等 is no row of the scheme. JOB06's 四等 is a row but lies above the class's
        // highest, 三等. The job that holds records 3111 and 3112 passes.
        assertEquals(Arrays.asList(Arrays.asList("最高职等和最低职等需同时填写或不填写。"),
                Arrays.asList("最低职等输入不正确，请检查。"),
                Arrays.asList("最高职等不在职位体系方案下职位类设置的范围内，请检查。"), Collections.emptyList()),
                JobValidatorsExample.run(new JobGradeLevelSaveHandelValidator(), "save",
                        records.job("JOB04", "NULL", "三等", "", ""), records.job("JOB05", "五等", "三等", "", ""),
                        records.job("JOB06", "二等", "四等", "", ""), byReference));
        // A job that holds its grades with no names gets them resolved in its family's scheme.
        DynamicObjectCollection gradeRows = records.gradeScm.getDynamicObjectCollection("entryentity");
        // Record 3111 (3100 plus 10 plus 1) resolves to row index 0, 一等, and 3112 to index 1, 二等.
        assertSame(gradeRows.get(0), byReference.get("lowjobgrade"));
        assertSame(gradeRows.get(1), byReference.get("highjobgrade"));
    }

    @Test
    public void familyWithoutGradeSchemeIsRefused() {
        JobValidatorsExample records = new JobValidatorsExample(3200);
        // JOB08's names all lie in range, so the only error comes from the family having no grade
        // scheme.
        records.familyScm.set("jobgradescm", null);
        assertEquals(Arrays.asList(Arrays.asList("职位体系方案下职位族未设置职等方案，请检查。")),
                JobValidatorsExample.run(new JobGradeLevelSaveHandelValidator(), "save", records.job("JOB08", "一等", "二等", "P1", "P2")));
    }
}
