/*
 * Adds a replaceable list of value objects to the bind/collect pair for list views.
 */
package com.evnonix.view.widget.vo;

import com.evnonix.view.data.ValueObject;

import java.util.List;

public interface ListViewVO extends DataBinder {
    List<? extends ValueObject> getVOs();
    void setVOs(List<? extends ValueObject> vos);
}
