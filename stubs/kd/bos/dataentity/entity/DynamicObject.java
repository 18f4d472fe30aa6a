/* Stand-in for the host platform: a record held in memory, its values by field name. */
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;

public class DynamicObject {
    private final MainEntityType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    /** Follows a path such as {@code jobscm.id} through referenced records; null where a step is empty. */
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        Object ref = values.get(path.substring(0, dot));
        return ref instanceof DynamicObject ? ((DynamicObject) ref).get(path.substring(dot + 1)) : null;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public long getLong(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    /** The entry rows held under the name; an empty collection is made where there is none yet. */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, DynamicObjectCollection::new);
    }

    /** All values of the record by field name. */
    public Map<String, Object> getValues() {
        return values;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    @Override
    public String toString() {
        return type.getExtendName() + "#" + getPkValue();
    }
}
