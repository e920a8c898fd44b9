/*
 * Response model listing stores by id, name and type, each with a mutable isSelect flag that
 * defaults to false.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class StoreModel extends BaseModel<List<StoreModel.StoreData>> {


    public static class StoreData {
        public long store_id;
        public String store_name;
        public int type;
        public  boolean isSelect;
    }
}
