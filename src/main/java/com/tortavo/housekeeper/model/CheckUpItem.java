/*
 * One row of a checkout list, as held by CheckUpList: house, change code, status, date, and the
 * tenant's name, gender and mobile.
 */
package com.tortavo.housekeeper.model;

public class CheckUpItem {

    public String house_name;
    public String change_code;
    public int checkout_status;
    public long checkout_date;
    public String account_name;
    public int account_gender;
    public String account_mobile;
}
