/*
 * Public fields for one order entry: id and code, a type number, a maintain_result text and image
 * strings.
 */
package com.tortavo.housekeeper.model.params;

import java.util.List;

public class AddLogParams {
    public int order_id;
    public String order_code;
    public int type;
    public String maintain_result;
    public List<String> maintain_imgs;
}
