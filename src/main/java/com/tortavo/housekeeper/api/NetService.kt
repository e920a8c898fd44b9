package com.tortavo.housekeeper.api

import a.b.a_2
import a.b.f
import a.b.o
import a.b.u
import a.b_2
import com.tortavo.framework.model.BaseModel
import com.tortavo.housekeeper.SingleValueModel
import com.tortavo.housekeeper.model.AppConfig
import com.tortavo.housekeeper.model.ApplyListModel
import com.tortavo.housekeeper.model.BillDetail
import com.tortavo.housekeeper.model.BillModel
import com.tortavo.housekeeper.model.BookingDetail
import com.tortavo.housekeeper.model.BookingListModel
import com.tortavo.housekeeper.model.CheckUpDetail
import com.tortavo.housekeeper.model.CheckUpList
import com.tortavo.housekeeper.model.CommunityModel
import com.tortavo.housekeeper.model.Contract
import com.tortavo.housekeeper.model.ContractDetail
import com.tortavo.housekeeper.model.ContractList
import com.tortavo.housekeeper.model.CreateContractParams
import com.tortavo.housekeeper.model.CustomerAccountInfo
import com.tortavo.housekeeper.model.DispatchResult
import com.tortavo.housekeeper.model.FinanceList
import com.tortavo.housekeeper.model.FixDetailModel
import com.tortavo.housekeeper.model.FixListModel
import com.tortavo.housekeeper.model.HomeModel
import com.tortavo.housekeeper.model.HouseInfo
import com.tortavo.housekeeper.model.HouseList
import com.tortavo.housekeeper.model.HousePrice
import com.tortavo.housekeeper.model.LayoutModel
import com.tortavo.housekeeper.model.LoginModel
import com.tortavo.housekeeper.model.LookModel
import com.tortavo.housekeeper.model.OperatorList
import com.tortavo.housekeeper.model.PromotionInfo
import com.tortavo.housekeeper.model.StoreModel
import com.tortavo.housekeeper.model.TrackModel
import com.tortavo.housekeeper.model.UserCrmInfo
import com.tortavo.housekeeper.model.UserDetail
import com.tortavo.housekeeper.model.ValidCodeModel
import com.tortavo.housekeeper.model.house.Area
import com.tortavo.housekeeper.model.house.FilterData
import com.tortavo.housekeeper.model.house.HouseDetail
import com.tortavo.housekeeper.model.house.HouseLog
import com.tortavo.housekeeper.model.house.ListBaseHouse
import com.tortavo.housekeeper.model.params.AcceptParams
import com.tortavo.housekeeper.model.params.AddLogParams
import com.tortavo.housekeeper.model.params.AssignParams
import com.tortavo.housekeeper.model.params.BillDetailParams
import com.tortavo.housekeeper.model.params.BillParams
import com.tortavo.housekeeper.model.params.BookingParams
import com.tortavo.housekeeper.model.params.CheckUpParams
import com.tortavo.housekeeper.model.params.CloseBooking
import com.tortavo.housekeeper.model.params.ContractParams
import com.tortavo.housekeeper.model.params.ContractPrice
import com.tortavo.housekeeper.model.params.ContractPriceParams
import com.tortavo.housekeeper.model.params.CreateAccountParams
import com.tortavo.housekeeper.model.params.CreateBookingParams
import com.tortavo.housekeeper.model.params.CustomerParams
import com.tortavo.housekeeper.model.params.DispatchParams
import com.tortavo.housekeeper.model.params.EmployeeParams
import com.tortavo.housekeeper.model.params.FinanceListParams
import com.tortavo.housekeeper.model.params.FixSearchParams
import com.tortavo.housekeeper.model.params.LoginParams
import com.tortavo.housekeeper.model.params.LookParams
import com.tortavo.housekeeper.model.params.RenewParams
import com.tortavo.housekeeper.model.params.SeeParams
import com.tortavo.housekeeper.model.params.TakeCompleteParams
import com.tortavo.housekeeper.model.params.UpdateHousePic
import com.tortavo.housekeeper.model.params.UpdateHouseState
import com.tortavo.housekeeper.model.params.ValidCodeParams

/**
 * 接口
 */
interface NetService {
    //用户模块
    /**
     * 获取当前用户信息
     */
    @f(a = "/employee/current_employee_detail")
    fun getCurrentEmployeeDetail(): b_2<UserDetail>

    /**
     * 登出
     */
    @o(a = "/account/logout")
    fun logout(): b_2<BaseModel<Any>>

    //维修模块

    /**
     * 维修人员分派
     */
    @o(a = "/maintain/assign")
    fun assignMaintain(@a_2 fixParams: AssignParams): b_2<BaseModel<Any>>


    /**
     * 维修详情
     */
    @f(a = "/maintain/detail")
    fun getMaintainDetail(@u params: MutableMap<String, String>): b_2<FixDetailModel>

    /**
     * 获取维修单
     */
    @o(a = "/maintain/list_app")
    fun listMaintains(@a_2 params: FixSearchParams): b_2<FixListModel>

    /**
     * 添加日志
     */
    @o(a = "/maintain/add_log")
    fun addMaintainLog(@a_2 params:AddLogParams): b_2<BaseModel<Any>>

    /**
     * 完成维修单
     */
    @o(a = "/maintain/finish")
    fun finishMaintain(@a_2 finishParams:AddLogParams): b_2<BaseModel<Any>>

    /**
     * 取消维修单
     */
    @o(a = "/maintain/cancel")
    fun cancelMaintain(@a_2 params:AddLogParams): b_2<BaseModel<Any>>

    /**
     * Lists finance records filtered by FinanceListParams, answered with FinanceList.
     */
    @o(a = "/finance/list")
    fun listFinance(@a_2 params:FinanceListParams):b_2<FinanceList>

    //合同模块

    /**
     * 看房列表
     */
    @o(a = "/see/take_list")
    fun listSees(@a_2 look: LookParams): b_2<LookModel>

    /**
     * 新建带看
     */
    @o(a = "/yapi/see/create_see_yms")
    fun createSee(@a_2 see: SeeParams): b_2<BaseModel<Any>>

    /**
     * 完成带看
     */
    @o(a = "/see/take_complete")
    fun completeTake(@a_2 params:TakeCompleteParams):b_2<BaseModel<Any>>


    /**
     * 合同列表
     */
    @o(a = "/contract/contract_list_yms")
    fun listContracts(@a_2 contractInfo: ContractParams): b_2<ContractList>

    /**
     * 获取合同详情
     */
    @f(a = "/contract/contract_info_yms")
    fun getContractDetail(@u params: MutableMap<String, String>): b_2<ContractDetail>

    /**
     * 新增登记合同
     */
    @o(a = "/contract/create_contract_yms")
    fun createContract(@a_2 createContractParams: CreateContractParams): b_2<Contract>

    /**
     * Check-up list under /contract; every map value must already be a String.
     */
    @f(a = "/contract/list_check_up")
    fun listCheckUps(@u map: MutableMap<String,String>):b_2<CheckUpList>

    /**
     * Employees of the current user, answered with OperatorList.
     */
    @o(a = "/employee/my_employee")
    fun listMyEmployees(@a_2 params:EmployeeParams):b_2<OperatorList>

    /**
     * 首页数据
     */
    @f(a = "/bi/main/get_app_home_page_stats")
    fun getHomeStats():b_2<HomeModel>

    /**
     * 获取应用配置，是否需要更新
     */
    @f(a = "/conf/upgrade")
    fun getAppConfig(@u map:MutableMap<String,String>):b_2<AppConfig>

    //房源模块

    /**
     * 计算房租
     */
    @f(a = "/house/v2.0.0/house_info/calc_price")
    fun calcHousePrice(@u params: MutableMap<String,String>): b_2<HousePrice>

    /**
     * 计算合同相关价格
     */
    @o(a = "/contract/cal_contract_price")
    fun calculateContractPrice(@a_2 map:ContractPriceParams):b_2<ContractPrice>

    /**
     * 创建客服跟进
     */
    @o(a = "/account/create_crm_track")
    fun createCrmTrack(@a_2 map:CustomerParams):b_2<TrackModel>

    /**
     * 新增注册用户
     */
    @o(a = "/account/register")
    fun registerAccount(@a_2 user:CreateAccountParams):b_2<CustomerAccountInfo>

    /**
     * House search; numbers and flags must be turned into strings before going into the map. All
     * house endpoints here share the versioned /house/v2.0.0 prefix.
     */
    @f(a = "/house/v2.0.0/search/house_list")
    fun listHouses(@u params:MutableMap<String,String>):b_2<ListBaseHouse>

    /**
     * Same path as getHouseInfo, read into HouseDetail instead of HouseInfo; changing one path
     * does not change the other.
     */
    @f(a = "/house/v2.0.0/house_info/house")
    fun getHouseDetail(@u params: MutableMap<String, String>): b_2<HouseDetail>

    /**
     * Log entries for a house, answered with HouseLog.
     */
    @f(a = "/log/list")
    fun listHouseLogs(@u params: MutableMap<String, String>):b_2<HouseLog>

    /**
     * Looks up a customer by mobile number; answers with the same CustomerAccountInfo type as
     * registerAccount.
     */
    @f(a = "/account/account_info_by_mobile")
    fun getAccountByMobile(@u params: MutableMap<String, String>):b_2<CustomerAccountInfo>

    /**
     * 创建派单
     */
    @o(a = "/see/create_dispatch")
    fun createDispatch(@a_2 user:DispatchParams):b_2<DispatchResult>

    /**
     * Coupon sign for a promotion, answered with PromotionInfo; the parameter name parmas is kept
     * as it stands.
     */
    @f(a = "/promotion/coupons/sign")
    fun getCouponSign(@u parmas:MutableMap<String, String>):b_2<PromotionInfo>

    /**
     * 获取用户跟进信息
     */
    @f(a = "/account/get_crm_track")
    fun getCrmUserInfo(@u map: MutableMap<String,String>):b_2<UserCrmInfo>

    /**
     * Checks the customer's CRM track; the answer carries one value in SingleValueModel.
     */
    @f(a = "/account/check_crm_track")
    fun checkCrmTrack(@u map: MutableMap<String,String>):b_2<SingleValueModel>

    /**
     * 获取预约详情
     */
    @f(a = "/contract/booking_ams")
    fun getBookingDetail(@u map: MutableMap<String,String>):b_2<BookingDetail>

    /**
     * 预约列表
     */
    @o(a = "/contract/bookings_ams")
    fun listBookings(@a_2 list:BookingParams):b_2<BookingListModel>

    /**
     * 关闭预约单
     */
    @o(a = "/contract/close_booking_ams")
    fun closeBooking(@a_2 params:CloseBooking):b_2<BaseModel<Any>>

    /**
     * 创建预约
     */
    @o(a = "/contract/create_booking_ams")
    fun createBooking(@a_2 params:CreateBookingParams):b_2<BaseModel<Any>>

    /**
     * 获取权限
     */
    @f(a = "/security/get_rights")
    fun getRights():b_2<BaseModel<Any>>

    /**
     * 检查入住
     */
    @o(a = "/contract/check_up")
    fun checkUpContract(@a_2 list:CheckUpParams):b_2<BaseModel<Any>>

    /**
     * 获取退房详情
     */
    @f(a = "/contract/check_out_detail_checked_inner")
    fun getCheckOutDetail(@u map:MutableMap<String,String>):b_2<CheckUpDetail>

    /**
     * 续签
     */
    @o(a = "/contract/renews_ams")
    fun renewContracts(@a_2 params:RenewParams):b_2<ApplyListModel>

    /**
     * 接受申请
     */
    @o(a = "/maintain/accept")
    fun acceptMaintain(@a_2 params:AcceptParams):b_2<BaseModel<Any>>

    /**
     * 应收账单列表
     */
    @o(a = "/bill/list_total_bill")
    fun listTotalBills(@a_2 params:BillParams):b_2<BillModel>

    /**
     * 账单详情
     */
    @o(a = "/bill/yms_bill_detail")
    fun getBillDetail(@a_2 params:BillDetailParams):b_2<BillDetail>

    /**
     * Takes no parameters; returns the filter groups used by the house search.
     */
    @f(a = "/common/attribute/house_search_group")
    fun getFilterData():b_2<FilterData>

    /**
     * Path ends in "community1", unlike the other search paths; it must be kept exactly.
     */
    @f(a = "/house/v2.0.0/search/community1")
    fun listCommunities(@u map: MutableMap<String,String>):b_2<CommunityModel>

    /**
     * Layouts for the house search, answered with LayoutModel.
     */
    @f(a = "/house/v2.0.0/search/layout")
    fun listLayouts(@u map: MutableMap<String,String>):b_2<LayoutModel>

    /**
     * Areas, nested under community/main/area, answered with Area.
     */
    @f(a = "/house/v2.0.0/search/community/main/area")
    fun listAreas(@u map: MutableMap<String,String>):b_2<Area>

    /**
     * Shorter house list answered with HouseList, a different type from listHouses' ListBaseHouse.
     */
    @f(a = "/house/v2.0.0/search/house_list_simple")
    fun listSimpleHouses(@u map: MutableMap<String,String>):b_2<HouseList>

    /**
     * Stores in short form, answered with StoreModel.
     */
    @f(a = "/house/v2.0.0/search/store/simple")
    fun listStores(@u map: MutableMap<String,String>):b_2<StoreModel>

    /**
     * 替换
     */
    @o(a = "/contract/replaces_ams")
    fun replaceContracts(@a_2 param:RenewParams):b_2<ApplyListModel>

    /**
     * Changes a house's state through UpdateHouseState.
     */
    @o(a = "/house/v2.0.0/modif/house/set_state")
    fun setHouseState(@a_2 param:UpdateHouseState):b_2<BaseModel<Any>>

    /**
     * Replaces a house's images through UpdateHousePic.
     */
    @o(a = "/house/v2.0.0/modif/house/set_images")
    fun setHouseImages(@a_2 param:UpdateHousePic):b_2<BaseModel<Any>>

    /**
     * Shares its path with getHouseDetail; only the result type differs.
     */
    @f(a = "/house/v2.0.0/house_info/house")
    fun getHouseInfo(@u map: MutableMap<String,String>):b_2<HouseInfo>

    /**
     * Takes UpdateHousePic, the same type as setHouseImages, not UpdateHouseState.
     */
    @o(a = "/house/v2.0.0/modif/house/set_disable")
    fun disableHouse(@a_2 param:UpdateHousePic):b_2<BaseModel<Any>>

    /**
     * Counterpart of disableHouse, with the same UpdateHousePic parameter.
     */
    @o(a = "/house/v2.0.0/modif/house/set_enable")
    fun enableHouse(@a_2 param:UpdateHousePic):b_2<BaseModel<Any>>

    /**
     * 发送验证码
     */
    @o(a = "/account/send_app_login_code")
    fun sendLoginCode(@a_2 params:ValidCodeParams):b_2<ValidCodeModel>

    /**
     * 登录接口
     */
    @o(a = "/account/app_yms_login")
    fun loginApp(@a_2 params:LoginParams):b_2<LoginModel>

}
