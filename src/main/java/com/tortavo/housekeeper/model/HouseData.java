/*
 * One viewing record: see code and status, tenant name and phone, address, house name,
 * preorder_time and gender.
 */
package com.tortavo.housekeeper.model;

public class HouseData {

    public String see_code;
    public int see_status;
    public String tentant_name;
    public String tentant_phone;
    public String see_address;
    public String house_name;
    public long preorder_time;
    public int gender;
}
