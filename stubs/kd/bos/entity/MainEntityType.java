/* Stand-in for the host platform: an entity's type, with its display name, table and fields. */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MainEntityType {
    private final String name;
    private final String displayName;
    private final String alias;
    private final Map<String, IDataEntityProperty> allFields = new LinkedHashMap<>();

    public MainEntityType(String name, String displayName, String alias) {
        this.name = name;
        this.displayName = displayName;
        this.alias = alias;
    }

    /** The entity's name; for an entry row, its collection's name. */
    public String getExtendName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The entity's table. */
    public String getAlias() {
        return alias;
    }

    public Map<String, IDataEntityProperty> getAllFields() {
        return allFields;
    }
}
