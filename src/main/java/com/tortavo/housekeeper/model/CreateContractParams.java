/*
 * Flattens the three parts of a SignInfo (contract, room and user) into one object whose public
 * fields are the create-contract request parameters. getContractParams first copies the fields
 * every request gets. It adds finance fields only when hasFinance is set, and meter readings and
 * meter photos only when house_type is 1.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.util.StringUtils;
import com.tortavo.housekeeper.model.params.SignContractInfo;
import com.tortavo.housekeeper.model.params.SignInfo;
import com.tortavo.housekeeper.model.params.SignRoomInfo;
import com.tortavo.housekeeper.model.params.SignUserInfo;

import java.util.List;

/**
 * 创建合同接口的参数
 */
public class CreateContractParams {
    public String remark;
    public long start_time;
    public long end_time;
    public int deposit_month;
    public int payment_month;
    public long promotion_id;
    public long finance_id;// 金融id
    public int finance_months;// 金融期数
    public int gender;// 性别
    public List<String> contract_imgs;
    public String house_code;
    public int is_employee;// 0不是员工 1员工
    public String account_name;// 租客姓名
    public String account_mobile;// 租客手机号
    public int card_type;// 证件类型
    public String card_id;// 证件编号
    public List<String> card_imgs;// 证件照片,非必选
    public double electric_reading2;// 电2(房屋为独立房间时非必选)double
    public double electric_reading3;// 电3(房屋为独立房间时非必选)double
    public double water_reading;// 水度数(房屋为独立房间时非必选)double
    public double gas_reading;// 燃气(房屋为独立房间时非必选)double
    public List<String> weg_imgs;// 电表照片(房屋为独立房间时非必选)

    /**
     * Dereferences info, all three of its parts and userInfo.user_pic without checks, so none of
     * them may be null. roomInfo.room_imgs must also be non-null whenever house_type is 1.
     */
    public static CreateContractParams getContractParams(SignInfo info) {
        CreateContractParams ps = new CreateContractParams();
        SignContractInfo contractInfo = info.contractInfo;
        SignRoomInfo roomInfo = info.roomInfo;
        SignUserInfo userInfo = info.userInfo;

        ps.start_time = contractInfo.start_time;
        ps.end_time = contractInfo.end_time;
        ps.house_code = roomInfo.house_code;
        ps.account_name = userInfo.tenant_name;
        // The tenant's mobile is taken from roomInfo, not userInfo, and the remark comes from
        // contractInfo.mark.
        ps.account_mobile = roomInfo.mobile;
        ps.card_type = userInfo.certificate_type;
        ps.card_id = userInfo.certificate_code;
        ps.gender = userInfo.gender;
        ps.deposit_month = contractInfo.deposit_month;
        ps.payment_month = contractInfo.payment_month;
        ps.promotion_id = contractInfo.promotion_id;
        ps.remark = contractInfo.mark;
        ps.contract_imgs = contractInfo.contract_imgs;
        
        // Without finance, finance_id and finance_months keep their default 0.
        if (contractInfo.hasFinance) {
            ps.finance_id = contractInfo.finance_id;
            ps.finance_months = contractInfo.finance_month;
        }

        if (roomInfo.house_type == 1) {
            ps.electric_reading2 = StringUtils.toDouble(roomInfo.ele_peace);
            ps.electric_reading3 = StringUtils.toDouble(roomInfo.ele_valley);
            ps.water_reading = StringUtils.toDouble(roomInfo.water);
            ps.gas_reading = StringUtils.toDouble(roomInfo.gas);
            ps.weg_imgs = roomInfo.room_imgs.getPics();
        }

        ps.card_imgs = userInfo.user_pic.getPics();
        return ps;
    }
}
