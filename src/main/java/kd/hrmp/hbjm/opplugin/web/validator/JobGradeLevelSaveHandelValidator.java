/*
 * Checks and normalizes the job grade range and the job level range of each job being saved. The
 * same logic runs twice per job, once with a GradeOrLevelType that holds the grade field names and
 * once with one that holds the level field names. validate runs three passes in a fixed order: the
 * first turns the text NULL into empty names and fills a missing low or high name from the other.
 * The second looks the names up in the grade or level scheme of the job's family under its job
 * system scheme, and writes the matching entry rows back as references. The third checks that
 * those references lie inside the range set on the job's class under that scheme. A failed rule
 * adds a fatal error to the entity and does not stop the pass, so one job can collect several
 * messages.
 */
package kd.hrmp.hbjm.opplugin.web.validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hrmp.hbjm.business.domain.repository.JobClassScmRepository;
import kd.hrmp.hbjm.business.domain.repository.JobFamilyScmRepository;

/**
 * 职等和职级公共处理 校验
 *
 */
public class JobGradeLevelSaveHandelValidator extends HRDataBaseValidator {
	private static final Log LOGGER = LogFactory.getLog(JobGradeLevelSaveHandelValidator.class);
	/**
	 * Grade-side field names, in order: the data type key, the display name, the scheme field on a
	 * family or class record, the low reference and low name fields, the high reference and high
	 * name fields, the sequence field on base data, the sequence field on a scheme entry row, and
	 * the entry row's name field.
	 */
	private static final GradeOrLevelType gradeType = new GradeOrLevelType("jobgrade", ResManager.loadKDString("职等", "JobGradeLevelSaveHandelValidator_0", "hrmp-hbjm-opplugin", new Object[0]), "jobgradescm", "lowjobgrade", "lowjobgradename", "highjobgrade", "highjobgradename", "jobgradeseq", "jobgrade_seq", "jobgrade_name");
	/**
	 * Level side with the same layout, so every helper below can take either one through a
	 * Supplier.
	 */
	private static final GradeOrLevelType levelType = new GradeOrLevelType("joblevel", ResManager.loadKDString("职级", "JobGradeLevelSaveHandelValidator_1", "hrmp-hbjm-opplugin", new Object[0]), "joblevelscm", "lowjoblevel", "lowjoblevelname", "highjoblevel", "highjoblevelname", "joblevelseq", "joblevel_seq", "joblevel_name");
	/**
	 * Cache of scheme entry rows keyed by type and scheme id. It is filled lazily by
	 * getCollectionFromDynamic and kept for the life of this validator instance.
	 */
	private Map<String, DynamicObjectCollection> entryList;
    public JobGradeLevelSaveHandelValidator(){
    }

    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // A null or empty batch is not checked, and no timing is logged for it.
        if (!Objects.isNull(dataEntities) && dataEntities.length != 0) {
            // The passes must keep this order: pass two matches on the names that pass one
            // normalizes, and pass three reads the references that pass two writes.
            long start = System.currentTimeMillis();
            //1.职等/职级最高、最低值需同时填写或不填写，并处理“NULL”值
			this.validateJobGradeOrLevelInfo();
            //2.职位族与职等职级交叉校验
            this.validateFamilyAndJobGradeOrLevel();
            //3.职位类与职等职级交叉校验
			this.valideClassAndGradeOrLevel();
            // Elapsed milliseconds for all three passes together.
            long end = System.currentTimeMillis();
            LOGGER.info("JobGradeLevelSaveHandelValidator_expense all=" + (end - start));
        }
    }

    /**
     * 职等职级默认NUll处理
     */
    private void validateJobGradeOrLevelInfo() {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            handleJobGradeOrLevelInfoValide(dataEntity, () -> gradeType);
            handleJobGradeOrLevelInfoValide(dataEntity, () -> levelType);
        }
    }

    /**
     * Runs for one side of one job: first the NULL pairing rule, then the back-fill of blank names
     * from references, then the low/high filling in dealLowAndHighCol.
     */
    private void handleJobGradeOrLevelInfoValide(ExtendedDataEntity dataEntity, Supplier<GradeOrLevelType> supplier) {
        GradeOrLevelType typeInfo = supplier.get();
        DynamicObject jobDyn = dataEntity.getDataEntity();
        String lowColNameVal = jobDyn.getString(typeInfo.lowColName);
        String higColNameVal = jobDyn.getString(typeInfo.higColName);
        // Errors when exactly one side is the text NULL, e.g. low NULL and high P3. Two different
        // values cannot both be NULL, and a pair that is NULL on both sides is allowed.
        if (!HRStringUtils.equals(lowColNameVal, higColNameVal) && (HRStringUtils.equals("NULL", lowColNameVal) || HRStringUtils.equals("NULL", higColNameVal))) {
            String errorMsg = String.format(Locale.ROOT, ResManager.loadKDString("最高%1$s和最低%2$s需同时填写或不填写。",
                    "JobGradeLevelSaveHandelValidator_8", "hrmp-hbjm-opplugin", new Object[0]), typeInfo.name, typeInfo.name);
            this.addFatalErrorMessage(dataEntity, errorMsg);
        } else if (HRStringUtils.equals("NULL", lowColNameVal) && HRStringUtils.equals("NULL", higColNameVal)) {
            // Both sides NULL means no range, so the references are cleared here and the names are
            // emptied later in dealLowAndHighCol.
            jobDyn.set(typeInfo.lowCol, null);
            jobDyn.set(typeInfo.highCol, null);
        }
        // A blank name with a reference present takes the reference's name, so later steps can
        // match by name.
        if (ObjectUtils.isEmpty(lowColNameVal) && !ObjectUtils.isEmpty(jobDyn.get(typeInfo.lowCol))) {
            jobDyn.set(typeInfo.lowColName, jobDyn.get(typeInfo.lowCol + ".name"));
        }
        if (ObjectUtils.isEmpty(higColNameVal) && !ObjectUtils.isEmpty(jobDyn.get(typeInfo.highCol))) {
            jobDyn.set(typeInfo.higColName, jobDyn.get(typeInfo.highCol + ".name"));
        }
        // Reads the names again, so a name copied from the reference above is kept.
        dealLowAndHighCol(jobDyn, typeInfo.lowColName, typeInfo.higColName, jobDyn.getString(typeInfo.lowColName), jobDyn.getString(typeInfo.higColName));
    }
    /**
     * 职位族和 职等职级 交叉校验
     */
    private void validateFamilyAndJobGradeOrLevel() {
        // Collects the scheme and family id of each job that names any grade or level, so that one
        // repository call fetches the family settings for the whole batch.
        List<Long> jobScmIds = new ArrayList<>(this.dataEntities.length);
        List<Long> jobFamilyIds = new ArrayList<>(this.dataEntities.length);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject jobDyn = dataEntity.getDataEntity();
            if (HRStringUtils.isNotEmpty(jobDyn.getString("lowjoblevelname")) 
                    || HRStringUtils.isNotEmpty(jobDyn.getString("highjoblevelname"))
                    || HRStringUtils.isNotEmpty(jobDyn.getString("lowjobgradename")) 
                    || HRStringUtils.isNotEmpty(jobDyn.getString("highjobgradename"))) {
                jobScmIds.add(jobDyn.getLong("jobscm.id"));
                jobFamilyIds.add(jobDyn.getLong("jobfamily.id"));
            }
        }
        DynamicObject[] jobFamilyUnderScm = JobFamilyScmRepository.getInstance().
                getJobFamilyScmDyobjsByJobScmIdsAndJobFamilyIds(jobScmIds, jobFamilyIds);
        // No family record exists for these scheme and family pairs, so no job in the batch can be
        // checked against one.
        if (ObjectUtils.isEmpty(jobFamilyUnderScm)) {
            return;
        }
        // The key is the scheme id text followed by the family id text, the same key built in
        // handleFamilyValide. Collectors.toMap throws IllegalStateException if two records give
        // the same key.
        Map<String, DynamicObject> familyMap = Arrays.stream(jobFamilyUnderScm).collect(
                Collectors.toMap(scm -> scm.getString("jobscm.id") + scm.getString("jobfamily.id"), dy -> dy));
        for (ExtendedDataEntity dataEntity : dataEntities) {
            handleFamilyValide(dataEntity, familyMap, () -> gradeType);
            handleFamilyValide(dataEntity, familyMap, () -> levelType);
        }
    }

	/**
	 * Empties NULL names and copies a lone value to the other side. Low empty and high P5 become
	 * P5 and P5; low P2 and high NULL become P2 and P2; NULL on both sides becomes empty on both.
	 */
	private void dealLowAndHighCol(DynamicObject dyn, String lowCol, String highCol, String lowValue, String highValue) {
		lowValue = HRStringUtils.equals("NULL", lowValue) ? "" : lowValue;
		highValue = HRStringUtils.equals("NULL", highValue) ? "" : highValue;
		lowValue = HRStringUtils.isEmpty(lowValue) ? highValue : lowValue;
		highValue = HRStringUtils.isEmpty(highValue) ? lowValue : highValue;
		dyn.set(lowCol, lowValue);
		dyn.set(highCol, highValue);
	}


	/**
	 * Skips a side with no names and a job whose scheme and family pair has no record. A record
	 * with no scheme for this side is an error; otherwise the names are resolved against that
	 * scheme.
	 */
	private void handleFamilyValide(ExtendedDataEntity dataEntity, Map<String, DynamicObject> familyMap, Supplier<GradeOrLevelType> supplier) {
    	GradeOrLevelType typeInfo = supplier.get();
		DynamicObject jobDyn = dataEntity.getDataEntity();
		Long scmId = jobDyn.getLong("jobscm.id");
		Long familyId = jobDyn.getLong("jobfamily.id");
		String lowColName = jobDyn.getString(typeInfo.lowColName);
		String higColName = jobDyn.getString(typeInfo.higColName);
		if (!HRStringUtils.isNotEmpty(lowColName) && !HRStringUtils.isNotEmpty(higColName)) {
			return;
		}
		String key = String.valueOf(scmId) + String.valueOf(familyId);
		DynamicObject family = familyMap.get(key);
		if (family == null) {
			return;
		}
		if (ObjectUtils.isEmpty(family.get(typeInfo.scmColName))) {
			String errorMsg = String.format(Locale.ROOT, ResManager.loadKDString("职位体系方案下职位族未设置%s方案，请检查。",
					"JobGradeLevelSaveHandelValidator_2", "hrmp-hbjm-opplugin", new Object[0]), typeInfo.name);
			this.addFatalErrorMessage(dataEntity, errorMsg);
		} else {
			this.handleGradeAndLevel(dataEntity, family, lowColName, higColName, typeInfo);
		}
	}

	/**
	 * Resolves the low and high names to entry rows of the family's scheme, and reports each name
	 * that has no row or a low ranked above the high. Each row found is written back as the job's
	 * reference even when an error was reported.
	 */
	private void handleGradeAndLevel(ExtendedDataEntity dataEntity, DynamicObject family, String lowLevelOrGradeName, String highLevelOrGradeName, GradeOrLevelType typeInfo){
		DynamicObject gradeOrLevelScm = family.getDynamicObject(typeInfo.scmColName);
		DynamicObjectCollection jobGradeOrLevelEntrys = getCollectionFromDynamic(gradeOrLevelScm, typeInfo.type);
		DynamicObject lowJobGradeORLevel = null;
		DynamicObject highJobGradeORLevel = null;
		if (jobGradeOrLevelEntrys != null) {
			// Exact, case-sensitive name match over every row; if two rows share a name, the later
			// row is kept.
			for (DynamicObject jobGradeORLevel : jobGradeOrLevelEntrys) {
				if (jobGradeORLevel.getString(typeInfo.colId_name).equals(lowLevelOrGradeName)) {
					lowJobGradeORLevel = jobGradeORLevel;
				}
				if (jobGradeORLevel.getString(typeInfo.colId_name).equals(highLevelOrGradeName)) {
					highJobGradeORLevel = jobGradeORLevel;
				}
			}
		}
		if (Objects.isNull(lowJobGradeORLevel)) {
			String errorMsg = String.format(Locale.ROOT, ResManager.loadKDString("最低%s输入不正确，请检查。",
					"JobGradeLevelSaveHandelValidator_3", "hrmp-hbjm-opplugin", new Object[0]), typeInfo.name);
			this.addFatalErrorMessage(dataEntity, errorMsg);
		}
		if (Objects.isNull(highJobGradeORLevel)) {
			String errorMsg = String.format(Locale.ROOT, ResManager.loadKDString("最高%s输入不正确，请检查。",
					"JobGradeLevelSaveHandelValidator_4", "hrmp-hbjm-opplugin", new Object[0]), typeInfo.name);
			this.addFatalErrorMessage(dataEntity, errorMsg);
		}
		if ((lowJobGradeORLevel != null) && (!Objects.isNull(highJobGradeORLevel))) {
			Long lowSeq = lowJobGradeORLevel.getLong(typeInfo.seqColEntryId);
			Long highSeq = 0L;
			if (highJobGradeORLevel != null) {
				highSeq = highJobGradeORLevel.getLong(typeInfo.seqColEntryId);
			}
			// Rank comes from the entry row's sequence field: low seq 5 with high seq 3 is
			// rejected, and equal seq passes.
			if (lowSeq > highSeq) {
				String errorMsg = String.format(Locale.ROOT, ResManager.loadKDString("最低%1$s与最高%2$s输入不正确。",
						"JobGradeLevelSaveHandelValidator_5", "hrmp-hbjm-opplugin", new Object[0]), typeInfo.name, typeInfo.name);
				this.addFatalErrorMessage(dataEntity, errorMsg);
			}
		}
		if (lowJobGradeORLevel != null) {
			// Sets both the id field and the object, so the job's reference holds the scheme entry
			// row that handleClassValide reads next.
			dataEntity.setValue(typeInfo.lowCol + "_id", lowJobGradeORLevel.getPkValue());
			dataEntity.setValue(typeInfo.lowCol, lowJobGradeORLevel);
		}
		if (highJobGradeORLevel != null) {
			dataEntity.setValue(typeInfo.highCol + "_id", highJobGradeORLevel.getPkValue());
			dataEntity.setValue(typeInfo.highCol, highJobGradeORLevel);
		}
	}

    /**
     * 职类 和 职等 职级 交叉校验
     */
    private void valideClassAndGradeOrLevel() {
        // Only jobs with a class and at least one grade or level name take part; an empty list
        // returns before any repository call.
        List<Long> jobScmIds = new ArrayList<>(this.dataEntities.length);
        List<Long> jobClassIds = new ArrayList<>(this.dataEntities.length);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject jobDyn = dataEntity.getDataEntity();
            if (!ObjectUtils.isEmpty(jobDyn.getString("jobclass"))) {
                if ((HRStringUtils.isNotEmpty(jobDyn.getString("lowjoblevelname")) 
                        || HRStringUtils.isNotEmpty(jobDyn.getString("highjoblevelname"))
                        || HRStringUtils.isNotEmpty(jobDyn.getString("lowjobgradename")) 
                        || HRStringUtils.isNotEmpty(jobDyn.getString("highjobgradename")))) {
                    jobScmIds.add(jobDyn.getLong("jobscm.id"));
                    jobClassIds.add(jobDyn.getLong("jobclass.id"));
                }
            }
        }
        if (ObjectUtils.isEmpty(jobClassIds)) {
            return;
        }
        DynamicObject[] jobClassUnderScm = JobClassScmRepository.getInstance()
                .getJobClassScmDyobjsByJobScmIdsAndJobClassIds(jobScmIds, jobClassIds);
        if (ObjectUtils.isEmpty(jobClassUnderScm)) {
            return;
        }
        // Uses the same scheme-id-plus-class-id key as the family map, with the same duplicate-key
        // rule from toMap.
        Map<String, DynamicObject> classMap = Arrays.stream(jobClassUnderScm).collect(
                Collectors.toMap(scm -> scm.getString("jobscm.id") + scm.getString("jobclass.id"), dy -> dy));
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject job = dataEntity.getDataEntity();
            Long scmId = job.getLong("jobscm.id");
            Long classId = job.getLong("jobclass.id");
            // A job whose scheme and class pair has no record gets no range check.
            if (!classMap.containsKey(String.valueOf(scmId) + String.valueOf(classId))) {
                continue;
            }
            DynamicObject classUnderScm = classMap.get(String.valueOf(scmId) + String.valueOf(classId));
            handleClassValide(dataEntity, classUnderScm, () -> gradeType);
            handleClassValide(dataEntity, classUnderScm, () -> levelType);
        }
    }


	/**
	 * Checks that the job's low and high each fall within the class's low-to-high range by
	 * sequence. The check is skipped if any of the four references is missing.
	 */
	private void handleClassValide(ExtendedDataEntity dataEntity, DynamicObject classUnderScm, Supplier<GradeOrLevelType> supplier) {
		DynamicObject job = dataEntity.getDataEntity();
		GradeOrLevelType typeInfo = supplier.get();
		DynamicObject lowJobGradeOrLevel = job.getDynamicObject(typeInfo.lowCol);
		DynamicObject highJobGradeOrLevel = job.getDynamicObject(typeInfo.highCol);
		DynamicObject lowJobGradeOrLevel_underscm = classUnderScm.getDynamicObject(typeInfo.lowCol);
		DynamicObject highJobGradeOrLevel_underscm = classUnderScm.getDynamicObject(typeInfo.highCol);
		if (null == lowJobGradeOrLevel || null == highJobGradeOrLevel || lowJobGradeOrLevel_underscm == null || highJobGradeOrLevel_underscm == null) {
			return;
		}
		Long lowGradeOrLevelSeq = 0L;
		// A reference written by handleGradeAndLevel is a scheme entry row and carries its rank in
		// seqColEntryId. Any other reference is read through seqColId.
		if (HRStringUtils.equals(lowJobGradeOrLevel.getDataEntityType().getExtendName(), "entryentity")) {
			lowGradeOrLevelSeq = lowJobGradeOrLevel.getLong(typeInfo.seqColEntryId);
		} else {
			lowGradeOrLevelSeq = lowJobGradeOrLevel.getLong(typeInfo.seqColId);
		}
		Long highGradeOrLevelSeq = 0L;
		if (HRStringUtils.equals(highJobGradeOrLevel.getDataEntityType().getExtendName(), "entryentity")) {
			highGradeOrLevelSeq = highJobGradeOrLevel.getLong(typeInfo.seqColEntryId);
		} else {
			highGradeOrLevelSeq = highJobGradeOrLevel.getLong(typeInfo.seqColId);
		}
		Long lowGradeOrLevelSeq_underscm = lowJobGradeOrLevel_underscm.getLong(typeInfo.seqColId);
		Long highGradeOrLevelSeq_underscm = highJobGradeOrLevel_underscm.getLong(typeInfo.seqColId);
		// With a class range of seq 3 to 7, a job low of 2 fails this check and a high of 8 fails
		// the next one. Low 4 with high 6 passes, and a value equal to a class limit passes.
		if (lowGradeOrLevelSeq > highGradeOrLevelSeq_underscm || lowGradeOrLevelSeq < lowGradeOrLevelSeq_underscm) {
			String errorMsg = String.format(Locale.ROOT, ResManager.loadKDString("最低%s不在职位体系方案下职位类设置的范围内，请检查。", "JobGradeLevelSaveHandelValidator_6", "hrmp-hbjm-opplugin", new Object[0]), typeInfo.name);
			this.addFatalErrorMessage(dataEntity, errorMsg);
		}
		if (highGradeOrLevelSeq > highGradeOrLevelSeq_underscm || highGradeOrLevelSeq < lowGradeOrLevelSeq_underscm) {
			String errorMsg = String.format(Locale.ROOT, ResManager.loadKDString("最高%s不在职位体系方案下职位类设置的范围内，请检查。", "JobGradeLevelSaveHandelValidator_7", "hrmp-hbjm-opplugin", new Object[0]), typeInfo.name);
			this.addFatalErrorMessage(dataEntity, errorMsg);
		}
	}
	/**
	 * Returns a scheme's entry rows, reading them once for each type and scheme id, e.g. under the
	 * key jobgrade_1001. Jobs whose families share a scheme reuse the cached collection.
	 */
	private DynamicObjectCollection getCollectionFromDynamic(DynamicObject gradeOrLevelScm, String type) {
		Long id = gradeOrLevelScm.getLong("id");
		String key = type + '_' + String.valueOf(id);
		// The map is created on first use, so the first call always reads from the scheme object.
		if (this.entryList == null) {
			this.entryList = new HashMap<>();
		} else {
			DynamicObjectCollection value = this.entryList.get(key);
			if (value != null) {
				return value;
			}
		}
		DynamicObjectCollection jobGradeOrLevelEntrys = gradeOrLevelScm.getDynamicObjectCollection("entryentity");
		this.entryList.put(key, jobGradeOrLevelEntrys);
		return jobGradeOrLevelEntrys;
	}
	/**
	 * Holds the field names for one side. Its values come only from the two static instances
	 * above.
	 */
	static class GradeOrLevelType{
    	String type;
    	String name;
    	String scmColName;
    	String lowCol;
    	String lowColName;
    	String highCol;
    	String higColName;
    	String seqColId;
    	String seqColEntryId;
		String colId_name;
		GradeOrLevelType(String type, String name, String scmColName, String lowCol, String lowColName, String highCol, String higColName,String seqColId, String seqColEntryId, String colId_name) {
			this.type = type;
			this.name = name;
			this.scmColName = scmColName;
			this.lowCol = lowCol;
			this.lowColName = lowColName;
			this.highCol = highCol;
			this.higColName = higColName;
			this.seqColId = seqColId;
			this.seqColEntryId = seqColEntryId;
			this.colId_name = colId_name;
		}
	}
}
