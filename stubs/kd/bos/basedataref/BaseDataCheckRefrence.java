/*
 * Stand-in for the host platform: finds the stored records that hold given basedata records, by
 * looking through the in-memory store of HRBaseServiceHelper.
 */
package kd.bos.basedataref;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BaseDataCheckRefrence {
    private final Set<String> ignoreRefEntityIds = new HashSet<>();

    /** The in-memory store keeps no draft status: every stored record counts. */
    public void setDraftValidReference(boolean draftValidReference) {
    }

    public Set<String> getIgnoreRefEntityIds() {
        return ignoreRefEntityIds;
    }

    /**
     * A result for each id: a reference where a stored record of an entity outside the ignore set
     * holds a record of the given type with that id, given by that entity, its table and the
     * field's column (the field's name where the metadata has none).
     */
    public Map<Object, BaseDataCheckRefrenceResult> checkRef(BasedataEntityType type, Object[] ids) {
        Map<Object, BaseDataCheckRefrenceResult> results = new HashMap<>();
        for (Object id : ids) {
            results.put(id, new BaseDataCheckRefrenceResult());
        }
        for (String entityName : HRBaseServiceHelper.getStoredEntityNames()) {
            if (ignoreRefEntityIds.contains(entityName)) {
                continue;
            }
            MainEntityType refType = EntityMetadataCache.getDataEntityType(entityName);
            for (DynamicObject record : new HRBaseServiceHelper(entityName).query(new String[0])) {
                for (Map.Entry<String, Object> value : record.getValues().entrySet()) {
                    if (!(value.getValue() instanceof DynamicObject)) {
                        continue;
                    }
                    DynamicObject held = (DynamicObject) value.getValue();
                    BaseDataCheckRefrenceResult result = results.get(held.getPkValue());
                    if (held.getDataEntityType() == type && result != null) {
                        IDataEntityProperty field = refType.getAllFields().get(value.getKey());
                        result.setRefenceKey(new BaseDataCheckRefrenceResult.RefenceKey(entityName,
                                refType.getAlias(), field == null ? value.getKey() : field.getAlias()));
                    }
                }
            }
        }
        return results;
    }
}
