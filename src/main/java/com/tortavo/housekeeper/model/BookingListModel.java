/*
 * Binds BaseModel to a list of BookingModel rows. Each row is a short form of a booking: code,
 * status, customer, community, house, two long times and the amount.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class BookingListModel extends BaseModel<List<BookingListModel.BookingModel>> {

    public static class BookingModel {

        public long booking_id;
        public String booking_code;
        public int booking_status;
        public String account_name;
        public String account_phone;
        public String community_name;
        public String house_code;
        public String house_name;
        public long presign_time;
        public long create_time;
        public double booking_amount;

    }
}
