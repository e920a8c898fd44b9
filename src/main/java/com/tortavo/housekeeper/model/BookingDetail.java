/*
 * Describes one booking as BaseModel data. BookingData holds its ids as longs and the customer,
 * store, community, room and house it concerns. It also holds operator and closing names, the
 * booking amount and times, and lists of BillInfo summaries and paid image strings.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class BookingDetail extends BaseModel<BookingDetail.BookingData> {
    public static class BookingData {

        public long booking_id;
        public String booking_code;
        public int booking_status;
        public long account_id;
        public String account_name;
        public String account_phone;
        public long store_id;
        public String store_name;
        public long community_id;
        public String community_name;
        public long room_id;
        public String room_no;
        public long house_id;
        public String house_code;
        public String house_no;
        public long presign_time;
        public long operator_id;
        public String operator_name;
        public long close_time;
        public String closeer_name;
        public double booking_amount;
        public String paid_serialno;
        public String remark;
        public long create_time;
        public String create_name;
        public List<BillInfo> bill_info;
        public List<String> paid_imgs;
    }

    /**
     * BillInfo is nested in BookingDetail, not in BookingData, so it is referenced as
     * BookingDetail.BillInfo.
     */
    public static class BillInfo {
        public String bill_code;
        public long start_time;
        public long end_time;
        public double wait_to_pay;
        public double payable_amount;
        public double paid_amount;
        public int bill_status;
    }
}
