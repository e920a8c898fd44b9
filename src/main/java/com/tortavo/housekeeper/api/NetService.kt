/*
 * Declares the app's server endpoints as a Retrofit interface, covering employees, maintenance
 * orders, viewings, contracts, bookings, bills, houses, stores and login. Each method returns a
 * Call that has not run yet. Callers get an instance from getNetService and usually start the Call
 * with enqueueWithCallbacks. Because every path begins with "/", Retrofit resolves it against the
 * host of the base URL and drops any path the base URL carries. @QueryMap entries become query
 * parameters, and @Body objects are serialized by the converter configured on the client.
 */
package com.tortavo.housekeeper.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.Call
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
    @GET("/employee/current_employee_detail")
    fun getCurrentEmployeeDetail(): Call<UserDetail>

    /**
     * 登出
     */
    @POST("/account/logout")
    fun logout(): Call<BaseModel<Any>>

    //维修模块

    /**
     * 维修人员分派
     */
    @POST("/maintain/assign")
    fun assignMaintain(@Body fixParams: AssignParams): Call<BaseModel<Any>>


    /**
     * 维修详情
     */
    @GET("/maintain/detail")
    fun getMaintainDetail(@QueryMap params: MutableMap<String, String>): Call<FixDetailModel>

    /**
     * 获取维修单
     */
    @POST("/maintain/list_app")
    fun listMaintains(@Body params: FixSearchParams): Call<FixListModel>

    /**
     * 添加日志
     */
    @POST("/maintain/add_log")
    fun addMaintainLog(@Body params:AddLogParams): Call<BaseModel<Any>>

    /**
     * 完成维修单
     */
    @POST("/maintain/finish")
    fun finishMaintain(@Body finishParams:AddLogParams): Call<BaseModel<Any>>

    /**
     * 取消维修单
     */
    @POST("/maintain/cancel")
    fun cancelMaintain(@Body params:AddLogParams): Call<BaseModel<Any>>

    /**
     * Lists finance records, with the filter sent as a FinanceListParams request body and the
     * reply parsed as FinanceList.
     */
    @POST("/finance/list")
    fun listFinance(@Body params:FinanceListParams):Call<FinanceList>

    //合同模块

    /**
     * 看房列表
     */
    @POST("/see/take_list")
    fun listSees(@Body look: LookParams): Call<LookModel>

    /**
     * 新建带看
     */
    @POST("/see/create_see_yms")
    fun createSee(@Body see: SeeParams): Call<BaseModel<Any>>

    /**
     * 完成带看
     */
    @POST("/see/take_complete")
    fun completeTake(@Body params:TakeCompleteParams):Call<BaseModel<Any>>


    /**
     * 合同列表
     */
    @POST("/contract/contract_list_yms")
    fun listContracts(@Body contractInfo: ContractParams): Call<ContractList>

    /**
     * 获取合同详情
     */
    @GET("/contract/contract_info_yms")
    fun getContractDetail(@QueryMap params: Map<String, String>): Call<ContractDetail>

    /**
     * 新增登记合同
     */
    @POST("/contract/create_contract_yms")
    fun createContract(@Body createContractParams: CreateContractParams): Call<Contract>

    /**
     * Lists check-ups via GET, with each map entry sent as a query parameter. checkUpContract, by
     * contrast, POSTs a CheckUpParams body.
     */
    @GET("/contract/list_check_up")
    fun listCheckUps(@QueryMap map: MutableMap<String,String>):Call<CheckUpList>

    /**
     * Lists employees matching EmployeeParams and parses the reply as OperatorList.
     */
    @POST("/employee/my_employee")
    fun listMyEmployees(@Body params:EmployeeParams):Call<OperatorList>

    /**
     * 首页数据
     */
    @GET("/bi/main/get_app_home_page_stats")
    fun getHomeStats():Call<HomeModel>

    /**
     * 获取应用配置，是否需要更新
     */
    @GET("/conf/upgrade")
    fun getAppConfig(@QueryMap map:Map<String,String>):Call<AppConfig>

    //房源模块

    /**
     * 计算房租
     */
    @GET("/house/v2.0.0/house_info/calc_price")
    fun calcHousePrice(@QueryMap params: MutableMap<String,String>): Call<HousePrice>

    /**
     * 计算合同相关价格
     */
    @POST("/contract/cal_contract_price")
    fun calculateContractPrice(@Body map:ContractPriceParams):Call<ContractPrice>

    /**
     * 创建客服跟进
     */
    @POST("/account/create_crm_track")
    fun createCrmTrack(@Body map:CustomerParams):Call<TrackModel>

    /**
     * 新增注册用户
     */
    @POST("/account/register")
    fun registerAccount(@Body user:CreateAccountParams):Call<CustomerAccountInfo>

    /**
     * Full house search, driven by query parameters from the map. listSimpleHouses queries
     * house_list_simple instead and parses into HouseList.
     */
    @GET("/house/v2.0.0/search/house_list")
    fun listHouses(@QueryMap params:Map<String,String>):Call<ListBaseHouse>

    /**
     * Uses the same GET path as getHouseInfo; the two differ only in the model the reply is parsed
     * into (HouseDetail here, HouseInfo there).
     */
    @GET("/house/v2.0.0/house_info/house")
    fun getHouseDetail(@QueryMap params: Map<String, String>): Call<HouseDetail>

    @GET("/log/list")
    fun listHouseLogs(@QueryMap params: Map<String, String?>):Call<HouseLog>

    /**
     * Looks up a customer account by query parameters, and the reply shares its type with
     * registerAccount. As with listHouseLogs, no map value may be null.
     */
    @GET("/account/account_info_by_mobile")
    fun getAccountByMobile(@QueryMap params: Map<String, String?>):Call<CustomerAccountInfo>

    /**
     * 创建派单
     */
    @POST("/see/create_dispatch")
    fun createDispatch(@Body user:DispatchParams):Call<DispatchResult>

    /**
     * Coupon sign for a promotion, answered with PromotionInfo.
     */
    @GET("/promotion/coupons/sign")
    fun getCouponSign(@QueryMap params:MutableMap<String, String>):Call<PromotionInfo>

    /**
     * 获取用户跟进信息
     */
    @GET("/account/get_crm_track")
    fun getCrmUserInfo(@QueryMap map: Map<String,String>):Call<UserCrmInfo>

    /**
     * Reads a single-value answer about CRM tracking. getCrmUserInfo fetches the track itself, and
     * createCrmTrack creates one.
     */
    @GET("/account/check_crm_track")
    fun checkCrmTrack(@QueryMap map: Map<String,String>):Call<SingleValueModel>

    /**
     * 获取预约详情
     */
    @GET("/contract/booking_ams")
    fun getBookingDetail(@QueryMap map: Map<String,String>):Call<BookingDetail>

    /**
     * 预约列表
     */
    @POST("/contract/bookings_ams")
    fun listBookings(@Body list:BookingParams):Call<BookingListModel>

    /**
     * 关闭预约单
     */
    @POST("/contract/close_booking_ams")
    fun closeBooking(@Body params:CloseBooking):Call<BaseModel<Any>>

    /**
     * 创建预约
     */
    @POST("/contract/create_booking_ams")
    fun createBooking(@Body params:CreateBookingParams):Call<BaseModel<Any>>

    /**
     * 获取权限
     */
    @GET("/security/get_rights")
    fun getRights():Call<BaseModel<Any>>

    /**
     * 检查入住
     */
    @POST("/contract/check_up")
    fun checkUpContract(@Body list:CheckUpParams):Call<BaseModel<Any>>

    /**
     * 获取退房详情
     */
    @GET("/contract/check_out_detail_checked_inner")
    fun getCheckOutDetail(@QueryMap map:Map<String,String>):Call<CheckUpDetail>

    /**
     * 续签
     */
    @POST("/contract/renews_ams")
    fun renewContracts(@Body params:RenewParams):Call<ApplyListModel>

    /**
     * 接受申请
     */
    @POST("/maintain/accept")
    fun acceptMaintain(@Body params:AcceptParams):Call<BaseModel<Any>>

    /**
     * 应收账单列表
     */
    @POST("/bill/list_total_bill")
    fun listTotalBills(@Body params:BillParams):Call<BillModel>

    /**
     * 账单详情
     */
    @POST("/bill/yms_bill_detail")
    fun getBillDetail(@Body params:BillDetailParams):Call<BillDetail>

    /**
     * Takes no parameters and returns the FilterData attribute groups used for house search.
     */
    @GET("/common/attribute/house_search_group")
    fun getFilterData():Call<FilterData>

    /**
     * Community search by query parameters, parsed into CommunityModel.
     */
    @GET("/house/v2.0.0/search/community1")
    fun listCommunities(@QueryMap map: Map<String,String>):Call<CommunityModel>

    /**
     * Layout search by query parameters, parsed into LayoutModel.
     */
    @GET("/house/v2.0.0/search/layout")
    fun listLayouts(@QueryMap map: Map<String,String>):Call<LayoutModel>

    /**
     * Area search under the community area path, parsed into Area.
     */
    @GET("/house/v2.0.0/search/community/main/area")
    fun listAreas(@QueryMap map: Map<String,String>):Call<Area>

    /**
     * Simpler house search than listHouses, parsed into HouseList.
     */
    @GET("/house/v2.0.0/search/house_list_simple")
    fun listSimpleHouses(@QueryMap map: Map<String,String>):Call<HouseList>

    /**
     * Store search by query parameters, parsed into StoreModel.
     */
    @GET("/house/v2.0.0/search/store/simple")
    fun listStores(@QueryMap map: Map<String,String>):Call<StoreModel>

    /**
     * 替换
     */
    @POST("/contract/replaces_ams")
    fun replaceContracts(@Body param:RenewParams):Call<ApplyListModel>

    /**
     * Changes a house's state from an UpdateHouseState body. The reply carries no typed payload,
     * only BaseModel<Any>.
     */
    @POST("/house/v2.0.0/modif/house/set_state")
    fun setHouseState(@Body param:UpdateHouseState):Call<BaseModel<Any>>

    /**
     * Replaces a house's images from an UpdateHousePic body.
     */
    @POST("/house/v2.0.0/modif/house/set_images")
    fun setHouseImages(@Body param:UpdateHousePic):Call<BaseModel<Any>>

    /**
     * Uses the same path as getHouseDetail but takes a MutableMap and parses into HouseInfo.
     */
    @GET("/house/v2.0.0/house_info/house")
    fun getHouseInfo(@QueryMap map: MutableMap<String,String>):Call<HouseInfo>

    /**
     * Sends the same UpdateHousePic body type as setHouseImages, here to disable a house.
     */
    @POST("/house/v2.0.0/modif/house/set_disable")
    fun disableHouse(@Body param:UpdateHousePic):Call<BaseModel<Any>>

    /**
     * Re-enables a house, also with an UpdateHousePic body; it pairs with disableHouse.
     */
    @POST("/house/v2.0.0/modif/house/set_enable")
    fun enableHouse(@Body param:UpdateHousePic):Call<BaseModel<Any>>

    /**
     * 发送验证码
     */
    @POST("/account/send_app_login_code")
    fun sendLoginCode(@Body params:ValidCodeParams):Call<ValidCodeModel>

    /**
     * 登录接口
     */
    @POST("/account/app_yms_login")
    fun loginApp(@Body params:LoginParams):Call<LoginModel>

}
