/*
 * Paging fields, a status code and a keyword that starts as an empty string rather than null.
 */
package com.tortavo.housekeeper.model.params;

public class LookParams {
    public int page_size;
    public String keyword = "";
    public int page;
    /**
     * 看房单状态 1:待看房 2:已看房 3:归因中
     */
    public int status;
}
