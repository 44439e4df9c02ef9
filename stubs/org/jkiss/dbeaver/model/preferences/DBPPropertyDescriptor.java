// Stand-in for the host platform's property descriptor, made from a JDBC driver's
// DriverPropertyInfo. A property whose driver names choices is a ListProvider of them.
package org.jkiss.dbeaver.model.preferences;

import java.sql.DriverPropertyInfo;

import org.jkiss.dbeaver.model.meta.IPropertyValueListProvider;

public class DBPPropertyDescriptor {
    private final DriverPropertyInfo info;

    public DBPPropertyDescriptor(DriverPropertyInfo info) {
        this.info = info;
    }

    public String getDisplayName() {
        return info.name;
    }

    public Object getDefaultValue() {
        return info.value;
    }

    public String getDescription() {
        return info.description;
    }

    public boolean isRequired() {
        return info.required;
    }

    public static DBPPropertyDescriptor of(DriverPropertyInfo info) {
        return info.choices == null ? new DBPPropertyDescriptor(info) : new ListProvider(info);
    }

    public static class ListProvider extends DBPPropertyDescriptor implements IPropertyValueListProvider<Object> {
        public ListProvider(DriverPropertyInfo info) {
            super(info);
        }

        @Override
        public Object[] getPossibleValues(Object object) {
            return super.info.choices;
        }
    }
}
