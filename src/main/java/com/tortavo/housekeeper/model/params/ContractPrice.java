/*
 * Wraps a PriceData payload in BaseModel; PriceData is a flat set of double amounts such as
 * rental, deposit, service fee and net fee, with no logic.
 */
package com.tortavo.housekeeper.model.params;

import com.tortavo.framework.model.BaseModel;

public class ContractPrice extends BaseModel<ContractPrice.PriceData> {

    public static class PriceData {
        public double booking_amount;
        public double deposit;
        public double discount_rental;
        public double net_fee;
        public double penalbond;
        public double rental;
        public double service_fee;
        public double show_deposit;

    }
}
