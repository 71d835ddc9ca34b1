/*
 * Binds ChangeStatus to the generic IntEnumUserType base by passing it the enum class and every
 * constant.
 */
package com.pridatec.blaze.change.db;

import com.pridatec.blaze.change.IntEnumUserType;
import com.pridatec.blaze.change.domain.ChangeStatus;

public class HibChangeStatus extends IntEnumUserType<ChangeStatus>{
    public HibChangeStatus() {
        super(ChangeStatus.class, ChangeStatus.values());
    }
}
