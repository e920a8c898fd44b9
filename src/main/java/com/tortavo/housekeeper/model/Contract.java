/*
 * Binds BaseModel to ContractData, carrying a contract's code and long id.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

public class Contract extends BaseModel<Contract.ContractData> {

    public static class ContractData {
        public String contract_code;
        public long contract_id;
    }
}
