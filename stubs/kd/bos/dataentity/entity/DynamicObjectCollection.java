/* Stand-in for the host platform: the entry rows of a record. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.entity.MainEntityType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private final MainEntityType rowType;

    /** Rows are typed by the collection's name, so that their extend name is, say, {@code entryentity}. */
    public DynamicObjectCollection(String name) {
        this.rowType = new MainEntityType(name, null, null);
    }

    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(rowType);
        add(row);
        return row;
    }
}
