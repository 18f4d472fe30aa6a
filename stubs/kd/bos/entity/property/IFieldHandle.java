/* Stand-in for the host platform: marks a plain field, held in a column of its entity's table. */
package kd.bos.entity.property;

public interface IFieldHandle {
}
