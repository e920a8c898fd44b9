/*
 * Binds BaseModel to the Parcelable AccountInfo, so the same account type serves as its data.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

public class CustomerAccountInfo extends BaseModel<AccountInfo> {
}
