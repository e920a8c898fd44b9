/*
 * Binds BaseModel to a list of ContractItemData rows. Each row is a contract summary: code,
 * status, rental, long start, end and latest pay times, and the community and house, including
 * layout code and image.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class ContractList extends BaseModel<List<ContractList.ContractItemData>> {
    public static class ContractItemData {

        public String contract_code;
        public long latest_pay_time;
        public String account_name;
        public int contract_status;
        public double rental;
        public long start_time;
        public long end_time;
        public String community_name;
        public String community_addr;
        public String house_code;
        public String house_name;
        public String layout_code;
        public String house_img;
    }
}
