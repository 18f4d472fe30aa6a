/* Stand-in for the host platform: a text in several languages; its string value is the zh_CN text. */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

public class OrmLocaleValue extends LinkedHashMap<String, String> {
    public String getItem(String locale) {
        return get(locale);
    }

    public OrmLocaleValue setItem(String locale, String text) {
        put(locale, text);
        return this;
    }

    @Override
    public String toString() {
        return get("zh_CN");
    }
}
