// Stand-in for the host platform's source of a property's possible values.
package org.jkiss.dbeaver.model.meta;

public interface IPropertyValueListProvider<OBJECT> {
    Object[] getPossibleValues(OBJECT object);
}
