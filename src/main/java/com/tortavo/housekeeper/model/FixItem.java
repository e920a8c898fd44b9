/*
 * One row of a repair list, as held by FixListModel: order id and code, address, house, status,
 * problem text, applier and creation time.
 */
package com.tortavo.housekeeper.model;

public class FixItem {

    public int order_id;
    public String order_code;
    public String address;
    public String house_no;
    public int status;
    public String problem_desc;
    public int house_id;
    public String applier_name;
    public long create_time;
}
