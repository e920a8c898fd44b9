/*
 * One finance product: its id, code, name and type, validity times, company and contact, and a
 * list of FinanceSku rows. FinanceDetail wraps one record and FinanceList wraps a list.
 */
package com.tortavo.housekeeper.model;

import java.util.List;

public class FinanceData {
    public long finance_id;
    public long deleted;
    public long create_time;
    public long modify_time;
    public String finance_code;
    public String finance_name;
    public int finance_type;
    public long start_time;
    public long end_time;
    public String finance_company;
    public String contact_name;
    public String contact_phone;
    public String remark;
    public List<FinanceSku> finance_skus;

}
