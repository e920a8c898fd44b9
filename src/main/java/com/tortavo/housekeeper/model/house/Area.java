/*
 * Three-level address dictionary wrapped in BaseModel: City holds a list of District, District a
 * list of Business, and each level has an id, pid and name.
 */
package com.tortavo.housekeeper.model.house;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

/**
 * 地址字典数据
 */

public class Area extends BaseModel<List<Area.City>> {



    public static class City {
        public long id;
        public long pid;
        public String name;
        public List<District> child;

    }

    public static class District {
        public long id;
        public long pid;
        public String name;
        public List<Business> child;

    }

    public static class Business {
        public long id;
        public long pid;
        public String name;
        /**
         * Typed as Object, so the typed nesting ends at this level.
         */
        public Object child;

    }
}
