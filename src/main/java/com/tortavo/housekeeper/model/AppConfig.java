/*
 * Binds BaseModel to ConfigData, which holds a version string, its text and href, and an int
 * level.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

/**
 * 配置信息
 */

public class AppConfig extends BaseModel<AppConfig.ConfigData> {
    public static class ConfigData {
        public String version;
        public String text;
        public String href;
        public int level;// 是否强制更新
    }
}
