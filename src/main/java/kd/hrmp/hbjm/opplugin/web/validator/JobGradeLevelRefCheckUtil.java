/*
 * Finds grade or level entries that were removed from submitted job grade or job level schemes but
 * are still referenced by other data, and returns a deletion-failure message for each affected
 * scheme. checkRefrence indexes the submitted schemes by boid and collects their entries'
 * entryboid values. It then loads the stored schemes with those boids and treats each stored entry
 * whose entryboid is not among the submitted ones as removed. The removed entries' ids go to the
 * platform reference checker, and each reference it finds becomes a message through
 * buildRefMessage, which uses the two field-matching helpers to resolve the referencing field's
 * display name.
 */
package kd.hrmp.hbjm.opplugin.web.validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.basedataref.BaseDataCheckRefrence;
import kd.bos.basedataref.BaseDataCheckRefrenceResult;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.entity.property.MulBasedataProp;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hbjm.business.domain.repository.JobGradeScmRepository;
import kd.hrmp.hbjm.business.domain.repository.JobLevelScmRepository;

public class JobGradeLevelRefCheckUtil {

	/**
	 * A tag of "jobgradescm" selects the grade repository, entity and number field; any other
	 * value selects the level ones. The returned map is keyed by the submitted entity and is empty
	 * when nothing is referenced.
	 */
	public static Map<ExtendedDataEntity, String> checkRefrence(ExtendedDataEntity[] dataEntities, String tag) {

		// boid:dataEntity
		Map<Long, ExtendedDataEntity> idJobGradeLevelScmMap = new HashMap<>(dataEntities.length);
        List<Long> jobGradeEntryBoIds = new ArrayList<>(dataEntities.length);
		for (ExtendedDataEntity jobGradeScm : dataEntities) {
			// Keyed by boid, so two submitted entities with the same boid leave only the last one
			// in the map.
			idJobGradeLevelScmMap.put(jobGradeScm.getDataEntity().getLong("boid"), jobGradeScm);
            DynamicObjectCollection jobGradeCollection = jobGradeScm.getDataEntity().getDynamicObjectCollection("entryentity");
            for (DynamicObject jobGrade : jobGradeCollection) {
                // Entry boids are pooled across all submitted schemes, so an entryboid present in
                // any scheme of the batch counts as kept.
                jobGradeEntryBoIds.add(jobGrade.getLong("entryboid"));
            }
		}
        DynamicObject[] needCheckJobGradeLevelScms = null;
		HRBaseServiceHelper serviceHelper = null;
		if ("jobgradescm".equals(tag)) {
			needCheckJobGradeLevelScms = JobGradeScmRepository.getInstance()
					.queryJobGradeScmByrowIds(idJobGradeLevelScmMap.keySet().stream().collect(Collectors.toList()));
			serviceHelper = new HRBaseServiceHelper("hbjm_jobgradehr");
		} else {
			needCheckJobGradeLevelScms = JobLevelScmRepository.getInstance()
					.queryJobLevelScmByrowIds(idJobGradeLevelScmMap.keySet().stream().collect(Collectors.toList()));
			serviceHelper = new HRBaseServiceHelper("hbjm_joblevelhr");
		}
		// removed entry id:jobGradeScm boid
		Map<Long, Long> needCheckIdMap = new HashMap<>(needCheckJobGradeLevelScms.length);
        Map<Long, String> jobGradeLevelIdNumberMap = new HashMap<>(needCheckJobGradeLevelScms.length);
		for (DynamicObject needCheckJobGradeScm : needCheckJobGradeLevelScms) {
			DynamicObjectCollection jobGradeCollection = needCheckJobGradeScm.getDynamicObjectCollection("entryentity");
			for (DynamicObject needCheckJobGrade : jobGradeCollection) {
			    // For example, if the stored entries have entryboid 1, 2 and 3 and the submission
			    // keeps 1 and 3, only the entry with entryboid 2 is checked.
			    if (!jobGradeEntryBoIds.contains(needCheckJobGrade.getLong("entryboid"))) {
                    // The entry id is what the reference checker receives, and it maps back to the
                    // owning scheme's boid.
                    needCheckIdMap.put(needCheckJobGrade.getLong("id"), needCheckJobGradeScm.getLong("boid"));
                    if ("jobgradescm".equals(tag)){
                        jobGradeLevelIdNumberMap.put(needCheckJobGrade.getLong("id"),needCheckJobGrade.getString("jobgrade_number"));
                    }else{
                        jobGradeLevelIdNumberMap.put(needCheckJobGrade.getLong("id"),needCheckJobGrade.getString("joblevel_number"));
                    }
                }
			}
		}

		BaseDataCheckRefrence checker = new BaseDataCheckRefrence();
		// Draft data counts as referencing, and references from hbjm_jobinit are ignored.
		checker.setDraftValidReference(true);
		Set<String> ignoreRefEntitySet = checker.getIgnoreRefEntityIds();
		ignoreRefEntitySet.add("hbjm_jobinit");
		// The empty object is used only to obtain the base data entity type that checkRef needs.
		DynamicObject jobGradeLevelDyn = serviceHelper.generateEmptyDynamicObject();
		Map<Object, BaseDataCheckRefrenceResult> checkResult = checker
				.checkRef((BasedataEntityType) jobGradeLevelDyn.getDataEntityType(), needCheckIdMap.keySet().toArray());
		Iterator<Entry<Object, BaseDataCheckRefrenceResult>> resultIterator = checkResult.entrySet().iterator();
		Map<ExtendedDataEntity, String> result = new HashMap<>(checkResult.size());
		while (resultIterator.hasNext()) {
			Entry<Object, BaseDataCheckRefrenceResult> entry = resultIterator.next();
			Long jobGradeScmId = needCheckIdMap.get(entry.getKey());
			String jobGradeNumber = jobGradeLevelIdNumberMap.get(entry.getKey());
			// Skips result keys that do not map back to a removed entry with a nonzero scheme
			// boid.
			if (jobGradeScmId == null || jobGradeScmId == 0L) {
				continue;
			}
			ExtendedDataEntity dataObj = idJobGradeLevelScmMap.get(jobGradeScmId);
			if (dataObj == null) {
				continue;
			}
			BaseDataCheckRefrenceResult refrenceResult = entry.getValue();
			if (entry.getValue().isRefence()) {
				String msg = buildRefMessage(refrenceResult,jobGradeNumber);
				// Keyed by scheme, so when several removed entries of one scheme are referenced,
				// the entry iterated last overwrites the earlier ones and only its message is
				// kept.
				result.put(idJobGradeLevelScmMap.get(jobGradeScmId), msg);
			}
		}
		return result;
	}

	/**
	 * Builds the message from the referencing entity's display name and the referencing field's
	 * name.
	 */
	private static String buildRefMessage(BaseDataCheckRefrenceResult refrenceResult,String number) {
		MainEntityType refMainType = (MainEntityType) EntityMetadataCache
				.getDataEntityType(refrenceResult.getRefenceKey().getRefEntityKey());
		String billName = refMainType.getDisplayName().toString();
		String tableName = refrenceResult.getRefenceKey().getRefTable();
		String fieldName = refrenceResult.getRefenceKey().getRefCol();
		// If no field matches the referenced table and column, the message shows the raw column
		// name.
		for (Iterator<IDataEntityProperty> iterator = refMainType.getAllFields().values().iterator(); iterator.hasNext();) {
			IDataEntityProperty property = iterator.next();
			if (equalsFieldname(property, tableName, fieldName)) {
				fieldName = property.getDisplayName().toString();
				break;
			}
			if (equalsMulBasedataFieldname(property, tableName, fieldName)) {
				fieldName = property.getDisplayName().toString();
				break;
			}
		}
		// The localized text has three positional placeholders: entry number, referencing entity
		// name and field name.
		String msg = String.format(
				ResManager.loadKDString("删除失败，分录数据“%1$s”已经被“%2$s”的字段“%3$s”引用。", "JobGradeLevelRefCheckUtil_0",
						"hrmp-hbjm-opplugin", new Object[0]),
				number,billName, fieldName);
		return msg;
	}

	/**
	 * Matches a single-value field by column alias and by table name, which is the parent's alias
	 * with "_" and the table group appended when a group is set. For example, a parent alias "t_a"
	 * with group "g" gives "t_a_g".
	 */
	private static boolean equalsFieldname(IDataEntityProperty property, String tableName, String fieldName) {
		if (property instanceof IFieldHandle && property.getParent() != null
				&& property.getParent().getAlias() != null) {
			if (!StringUtils.equalsIgnoreCase(property.getAlias(), fieldName)) {
				return false;
			}
			String propTableName = property.getParent().getAlias();
			if (StringUtils.isNotBlank(property.getTableGroup())) {
				propTableName = propTableName + '_' + property.getTableGroup();
			}
			return StringUtils.equalsIgnoreCase(propTableName, tableName);
		}
		return false;
	}

	private static boolean equalsMulBasedataFieldname(IDataEntityProperty property, String tableName,
			String fieldName) {
		if (!(property instanceof MulBasedataProp))
			return false;
		MulBasedataProp mulBasedataProp = (MulBasedataProp) property;
		if (mulBasedataProp.getItemType() == null || mulBasedataProp.getItemType().getAlias() == null)
			return false;
		// Multi-value base data is stored in its own table, named by the item type's alias, with
		// the value in column fbasedataid.
		return StringUtils.equalsIgnoreCase(fieldName, "fbasedataid")
				&& StringUtils.equalsIgnoreCase(tableName, mulBasedataProp.getItemType().getAlias());
	}
}
