/* Stand-in for the host platform: a field of an entity as its metadata gives it. */
package kd.bos.dataentity.metadata;

import kd.bos.entity.MainEntityType;

public interface IDataEntityProperty {
    MainEntityType getParent();

    /** The field's column. */
    String getAlias();

    String getTableGroup();

    String getDisplayName();
}
