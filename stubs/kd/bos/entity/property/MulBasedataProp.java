/*
 * Stand-in for the host platform: a field holding several basedata records in a table of its own.
 * The project's metadata file defines none.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;

public abstract class MulBasedataProp implements IDataEntityProperty {
    /** The type of the field's own table. */
    public abstract MainEntityType getItemType();
}
