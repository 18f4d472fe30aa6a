/*
 * Stand-in for the host platform's HR base layer: the database, one in-memory store for all
 * helpers, records kept per entity name and id.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;

public class HRBaseServiceHelper {
    private static final Map<String, Map<Object, DynamicObject>> STORE = new LinkedHashMap<>();
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static Set<String> getStoredEntityNames() {
        return STORE.keySet();
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    /** Stores the records, each replacing a stored one with the same id. */
    public void save(DynamicObject... records) {
        for (DynamicObject record : records) {
            STORE.computeIfAbsent(entityName, key -> new LinkedHashMap<>()).put(record.getPkValue(), record);
        }
    }

    /** The stored records whose value at each field (a path such as jobscm.id) is one of its values. */
    public DynamicObject[] query(String[] fields, Collection<?>... values) {
        return STORE.getOrDefault(entityName, Collections.emptyMap()).values().stream().filter(record -> {
            for (int i = 0; i < fields.length; i++) {
                if (!values[i].contains(record.get(fields[i]))) {
                    return false;
                }
            }
            return true;
        }).toArray(DynamicObject[]::new);
    }
}
