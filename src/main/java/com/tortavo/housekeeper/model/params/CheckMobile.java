/*
 * One public field holding a mobile number string; nothing here validates it.
 */
package com.tortavo.housekeeper.model.params;

public class CheckMobile {
    public String account_mobile;
}
