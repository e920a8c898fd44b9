/*
 * Binds BaseModel to DispatchData, the long id and string code of a dispatch.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

public class DispatchResult extends BaseModel<DispatchResult.DispatchData> {
    public static class DispatchData {
        public long dispatch_id;
        public String dispatch_code;
    }
}
