/*
 * Binds BaseModel to a list of CommunityData entries. Each entry gives a community's id, code,
 * name and address, plus the id and name of its store.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

/**
 * 公寓列表
 */

public class CommunityModel extends BaseModel<List<CommunityModel.CommunityData>> {


    public static class CommunityData {

            public long community_id;
            public String community_code;
            public String community_name;
            public String addr_detail;
            public long store_id;
            public String store_name;
    }
}
