/*
 * Abstract store of string values and string lists by name. The subclass supplies the raw access,
 * and the helpers here add the ConfigKeys defaults and parsing.
 */
package info.garnolin.dictionary.config;

import java.util.List;

/**
 * Named values and lists. A key that holds no value reads as its default.
 */
public abstract class ConfigStore {

    public abstract String getValue(String name);

    public abstract void setValue(String name, String value);

    public abstract List<String> getList(String name);

    public abstract void setList(String name, List<String> values);

    public abstract boolean remove(String name);

    public abstract boolean getBoolean(ConfigKeys key, boolean defaultValue);

    public String getValue(ConfigKeys key) {
        return getString(key.getKey(), key.getDefaultString());
    }

    public String getString(String name, String defaultValue) {
        final String value = getValue(name);
        return value != null ? value : defaultValue;
    }

    public void setValue(ConfigKeys key, String value) {
        setValue(key.getKey(), value);
    }

    public int getInt(ConfigKeys key) {
        // Parses the stored value, or else the key's default, as an int: IFACE_ORIENTATION with
        // nothing stored gives -1. A null or non-numeric value throws NumberFormatException.
        return Integer.parseInt(getValue(key));
    }

    public boolean getBoolean(ConfigKeys key) {
        return getBoolean(key, key.getDefaultBoolean());
    }
}
