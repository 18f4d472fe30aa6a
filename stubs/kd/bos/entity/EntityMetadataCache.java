/*
 * Stand-in for the host platform: the entity types, read from the project's metadata file
 * (entitymetadata.properties on the class path).
 */
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.IFieldHandle;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = load();

    public static MainEntityType getDataEntityType(String entityName) {
        return TYPES.get(entityName);
    }

    private static Map<String, MainEntityType> load() {
        Properties metadata = new Properties();
        try (Reader reader = new InputStreamReader(
                EntityMetadataCache.class.getResourceAsStream("/entitymetadata.properties"), StandardCharsets.UTF_8)) {
            metadata.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, MainEntityType> types = new HashMap<>();
        for (String key : metadata.stringPropertyNames()) {
            String[] value = metadata.getProperty(key).split(",");
            if (key.indexOf('.') < 0) {
                types.put(key, new BasedataEntityType(key, value[0], value[1]));
            }
        }
        for (String key : metadata.stringPropertyNames()) {
            String[] value = metadata.getProperty(key).split(",");
            int dot = key.indexOf('.');
            if (dot > 0) {
                MainEntityType parent = types.get(key.substring(0, dot));
                parent.getAllFields().put(key.substring(dot + 1), new Field(parent, value[0], value[1]));
            }
        }
        return types;
    }

    private static final class Field implements IDataEntityProperty, IFieldHandle {
        private final MainEntityType parent;
        private final String displayName;
        private final String alias;

        Field(MainEntityType parent, String displayName, String alias) {
            this.parent = parent;
            this.displayName = displayName;
            this.alias = alias;
        }

        @Override
        public MainEntityType getParent() {
            return parent;
        }

        @Override
        public String getAlias() {
            return alias;
        }

        /** The metadata file keeps every field in its entity's table. */
        @Override
        public String getTableGroup() {
            return null;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }
    }
}
