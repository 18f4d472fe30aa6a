import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hrmp.hbjm.opplugin.web.validator.JobGradeLevelSaveHandelValidator;
import kd.hrmp.hbjm.opplugin.web.validator.JobGradeRefCheckValidator;
import kd.hrmp.hbjm.opplugin.web.validator.JobGradeScmValidator;
import kd.hrmp.hbjm.opplugin.web.validator.JobLevelRefCheckValidator;

/**
 * The host's part: saves the records that the validators read, then runs each validator as the host
 * does for an operation and prints the fatal errors each submitted record got.
 */
public class JobValidatorsExample {
    final DynamicObject jobScm;
    final DynamicObject jobFamily;
    final DynamicObject jobClass;
    final DynamicObject gradeScm;
    final DynamicObject levelScm;
    final DynamicObject familyScm;

    /**
     * Saves, with ids from base on, a grade scheme (一等 to 四等) and a level scheme (P1 to P4) with
     * their grade and level records, a job family under a job scheme using both, a job class under
     * it allowing 一等 to 三等 and P1 to P3, and a job that holds 二等 and P2.
     */
    JobValidatorsExample(long base) {
        // Tests build each instance with its own base, for example 2000 or 3100, so that the ids
        // of one set of records do not clash with another's.
        jobScm = record("hbjm_jobscmhr", base + 1, "JS01");
        jobFamily = record("hbjm_jobfamilyhr", base + 2, "JF01");
        jobClass = record("hbjm_jobclasshr", base + 3, "JC01");
        gradeScm = scheme("hbjm_jobgradescmhr", "hbjm_jobgradehr", "jobgrade", "JG", base + 10, "一等", "二等", "三等", "四等");
        levelScm = scheme("hbjm_joblevelscmhr", "hbjm_joblevelhr", "joblevel", "JL", base + 20, "P1", "P2", "P3", "P4");
        familyScm = record("hbjm_jobfamilyscmhr", base + 30, "JFS01");
        familyScm.set("jobscm", jobScm);
        familyScm.set("jobfamily", jobFamily);
        familyScm.set("jobgradescm", gradeScm);
        familyScm.set("joblevelscm", levelScm);
        new HRBaseServiceHelper("hbjm_jobfamilyscmhr").save(familyScm);
        DynamicObject classScm = record("hbjm_jobclassscmhr", base + 40, "JCS01");
        classScm.set("jobscm", jobScm);
        classScm.set("jobclass", jobClass);
        // With base 0 this is row record 10+1 (JG1, 一等), and the high end 13 is JG3 (三等), so the
        // class allows 一等 to 三等.
        classScm.set("lowjobgrade", stored("hbjm_jobgradehr", base + 11));
        classScm.set("highjobgrade", stored("hbjm_jobgradehr", base + 13));
        classScm.set("lowjoblevel", stored("hbjm_joblevelhr", base + 21));
        classScm.set("highjoblevel", stored("hbjm_joblevelhr", base + 23));
        new HRBaseServiceHelper("hbjm_jobclassscmhr").save(classScm);
        // The names are left empty because JOB01 holds its grade and level by reference: record 12
        // (二等) and record 22 (P2).
        DynamicObject job = job("JOB01", "", "", "", "");
        // job() gives an id of null, so the id is set afterwards to make JOB01 a distinct stored
        // record.
        job.set("id", base + 50);
        job.set("lowjobgrade", stored("hbjm_jobgradehr", base + 12));
        job.set("lowjoblevel", stored("hbjm_joblevelhr", base + 22));
        new HRBaseServiceHelper("hbjm_jobhr").save(job);
    }

    public static void main(String[] args) {
        JobValidatorsExample records = new JobValidatorsExample(0L);
        DynamicObject renamed = submitted(records.gradeScm, "jobgrade_number");
        renamed.getDynamicObjectCollection("entryentity").get(1)
                .set("jobgrade_name", new OrmLocaleValue().setItem("zh_CN", "二等").setItem("en_US", "NULL"));
        print("row JG2 named NULL in en_US", new JobGradeScmValidator(), "save", renamed);
        print("without row JG2 (held by JOB01)", new JobGradeRefCheckValidator(), "confirmchange", submitted(records.gradeScm, "jobgrade_number", "JG2"));
        print("without row JG4", new JobGradeRefCheckValidator(), "confirmchange", submitted(records.gradeScm, "jobgrade_number", "JG4"));
        print("without row JL2 (held by JOB01)", new JobLevelRefCheckValidator(), "confirmchange", submitted(records.levelScm, "joblevel_number", "JL2"));
        print("without row JL4", new JobLevelRefCheckValidator(), "confirmchange", submitted(records.levelScm, "joblevel_number", "JL4"));
        print("JOB02 二等-三等 P1-P3, JOB03 三等-一等 P1-P2", new JobGradeLevelSaveHandelValidator(), "save",
                records.job("JOB02", "二等", "三等", "P1", "P3"), records.job("JOB03", "三等", "一等", "P1", "P2"));
    }

    /** Runs the validator on the records for the operation; the fatal errors of each record, in order. */
    static List<List<String>> run(HRDataBaseValidator validator, String operateKey, DynamicObject... records) {
        // Each record is wrapped only once, and the errors are read back from these same wrappers.
        // This keeps the result in the order of the records.
        ExtendedDataEntity[] dataEntities = Arrays.stream(records).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        validator.setDataEntities(dataEntities);
        validator.setOperateKey(operateKey);
        validator.validate();
        return Arrays.stream(dataEntities).map(validator::getFatalErrorMessages).collect(Collectors.toList());
    }

    private static void print(String title, HRDataBaseValidator validator, String operateKey, DynamicObject... records) {
        System.out.println(title + ": " + validator.getClass().getSimpleName() + ", operation " + operateKey + ":");
        List<List<String>> errors = run(validator, operateKey, records);
        for (int i = 0; i < records.length; i++) {
            // Relies on run returning one list per record, in the order the records were given.
            System.out.println("  " + records[i].getString("number") + ": " + (errors.get(i).isEmpty() ? "passed" : String.join(" ", errors.get(i))));
        }
    }

    /** A job under this job scheme, family and class, with the names of its grade and level range. */
    DynamicObject job(String number, String lowGrade, String highGrade, String lowLevel, String highLevel) {
        DynamicObject job = record("hbjm_jobhr", null, number);
        job.set("jobscm", jobScm);
        job.set("jobfamily", jobFamily);
        job.set("jobclass", jobClass);
        job.set("lowjobgradename", lowGrade);
        job.set("highjobgradename", highGrade);
        job.set("lowjoblevelname", lowLevel);
        job.set("highjoblevelname", highLevel);
        return job;
    }

    /** The stored scheme as the host submits it after an edit: a copy without the rows of the given numbers. */
    static DynamicObject submitted(DynamicObject scheme, String numberField, String... droppedNumbers) {
        // The copy carries only id, boid, number and the kept rows. Every other field of the
        // scheme is left unset.
        DynamicObject copy = new DynamicObject(scheme.getDataEntityType());
        copy.set("id", scheme.get("id"));
        copy.set("boid", scheme.get("boid"));
        copy.set("number", scheme.get("number"));
        for (DynamicObject row : scheme.getDynamicObjectCollection("entryentity")) {
            // Rows are dropped by their number, for example JG2. With no dropped numbers, every
            // row is kept.
            if (!Arrays.asList(droppedNumbers).contains(row.getString(numberField))) {
                // Each row is a new object with the same values, so it keeps its id and entryboid.
                copy.getDynamicObjectCollection("entryentity").addNew().getValues().putAll(row.getValues());
            }
        }
        return copy;
    }

    static DynamicObject stored(String entityName, long id) {
        return new HRBaseServiceHelper(entityName).query(new String[] {"id"}, Arrays.asList(id))[0];
    }

    private static DynamicObject record(String entityName, Long id, String number) {
        DynamicObject record = new HRBaseServiceHelper(entityName).generateEmptyDynamicObject();
        record.set("id", id);
        record.set("number", number);
        return record;
    }

    /** Saves a scheme whose rows carry the names, and a record of the row entity for each row, with the row's id. */
    private static DynamicObject scheme(String entityName, String rowEntityName, String field, String numberPrefix, long id, String... names) {
        // The number is made from the prefix, for example JGSCM or JLSCM.
        DynamicObject scheme = record(entityName, id, numberPrefix + "SCM");
        scheme.set("boid", id);
        for (int i = 0; i < names.length; i++) {
            DynamicObject row = scheme.getDynamicObjectCollection("entryentity").addNew();
            // With a scheme id of 10, the rows get ids 11 to 14 and numbers JG1 to JG4. The row
            // record saved below uses the same id.
            row.set("id", id + i + 1);
            row.set("entryboid", id + i + 1);
            row.set(field + "_number", numberPrefix + (i + 1));
            // The en_US text is the row's number, for example JG1, and the zh_CN text is the given
            // name.
            row.set(field + "_name", new OrmLocaleValue().setItem("zh_CN", names[i]).setItem("en_US", numberPrefix + (i + 1)));
            row.set(field + "_seq", i + 1);
            DynamicObject rowRecord = record(rowEntityName, id + i + 1, numberPrefix + (i + 1));
            rowRecord.set("name", names[i]);
            // The row record keeps its sequence under field+"seq", with no underscore, unlike the
            // row's field+"_seq".
            rowRecord.set(field + "seq", i + 1);
            // Row records are saved before the scheme itself.
            new HRBaseServiceHelper(rowEntityName).save(rowRecord);
        }
        new HRBaseServiceHelper(entityName).save(scheme);
        return scheme;
    }
}
