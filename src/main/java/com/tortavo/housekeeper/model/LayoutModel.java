/*
 * Response model listing layouts, each tying a layout code and name to its community and store by
 * id, name and address.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class LayoutModel extends BaseModel<List<LayoutModel.LayoutData>> {

    public static class LayoutData {
        public long layout_id ;//可能没有
        public String layout_code;
        public String layout_name;
        public String community_name;
        public int community_id;
        public String community_addr;
        public String store_addr;
        public int store_id;
        public String store_name;
    }
}
