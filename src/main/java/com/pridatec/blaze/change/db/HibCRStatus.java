/*
 * Binds CRStatus to IntEnumUserType, passing its class and every constant.
 */
package com.pridatec.blaze.change.db;

import com.pridatec.blaze.change.IntEnumUserType;
import com.pridatec.blaze.change.domain.CRStatus;

public class HibCRStatus extends IntEnumUserType<CRStatus> {

  public HibCRStatus() {
    super(CRStatus.class, CRStatus.values());
  }

}
