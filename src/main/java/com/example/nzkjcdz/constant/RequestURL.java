/*
 * Collects the server addresses and endpoint names the app calls, as constants on an interface, so
 * every field is implicitly public, static and final. A host and port describe one server,
 * WEBSOCKETPATH builds a WebSocket address from that host, and baseURL is a separate HTTP root.
 * Each remaining field pairs a Java name with a server endpoint string. Many values carry a "Two"
 * suffix the field name lacks, as login holds "loginTwo", so pointing a call at another endpoint
 * means editing the value while code that uses the field name stays unchanged.
 */
package com.example.nzkjcdz.constant;

/**
 * Has no methods; a class implementing it can use these names unqualified.
 */
public interface RequestURL {

    String URL = "charge.example";
    /**
     * Kept apart from URL and not part of WEBSOCKETPATH, so the WebSocket address as built carries
     * no port and resolves to the ws scheme's default port.
     */
    int PORT = 8092;
    String WEBSOCKETPATH = "ws://" + URL + "/AppServer.wsk?token=";

    boolean isZH = false;

    boolean isBoss = false;

    String baseURL = "http://service.example/";
    //根据URL地址获取到动态数
    String queryDynamicsActivity = "queryDynamicsActivity";
    //获取员工帖子分页列表
    String queryMyDynamics = "queryMyDynamics";
    //登入界面
    String login = "loginTwo";
    //短信登录
    String vcodeLogin = "vcodeLogin";
    //登出接口
    String logout = "logoutTwo";
    //短信验证码
    String idCode = "idCodeTwo";
    //修改密码
    String passWordModify = "passWordModify";
    //注册接口
    String regist = "registTwo";
    //地锁
    String earthLockTwo = "earthLockTwo";
    //降锁
    String toDownLock = "toDownLock";
    //升锁
    String toUpLock = "toUpLock";
    //获取充电站信息
    String queryStationDatil = "queryStationDatil";
    //获取桩、桩下枪的信息。
    String queryStationPileDatil = "queryStationPileDatil";
    //获取枪的状态
    String queryGunDatil = "queryGunDatil";
    //充电记录查询(充电完成界面)
    String querySuccessChargDatil = "querySuccessChargDatil";
    //充电费用详单
    String queryBillDatil = "queryBillDatil";
    //充电订单查询记录
    String queryAccount = "queryAccountTwo";
    //枪详细信息（电压电流记录）
    String queryGunPowDatil = "queryGunPowDatil";
    //电费价格详情
    String queryElectPriceDatil = "queryElectPriceDatil";
    //启动充电
    String startChargeVersion = "startChargeVersionTwo";
    //停止充电
    String stopChargeVersionTwo = "stopChargeVersionTwo";
    //下一次扫码充电询问信息。
    String queryRechargeAudit = "queryRechargeAudit";
    //根据桩的枪信息来判断其是否存在可用枪
    String queryGunListIsFree = "queryGunListIsFree";
    //电站，判断附近哪些站可用于充电
    String queryIsChargeByBusId = "queryIsChargeByBusId";
    //电站，判断附近哪些站可用于停车
    String queryIsStopeByBusId = "queryIsStopeByBusId";
    //商户的消费流水(分成流水)
    String queryProductOrderState = "queryProductOrderState";
    //月度流水及金额总数
    String queryMonthReport = "queryMonthReportTwo";
    //根据手机号查询商户
    String querySellerMessage = "querySellerMessageTwo";
    //充电停车切换
    String reservationConstruction = "reservationConstruction";
    //预约行驶到站点
    String reservationDrive = "reservationDrive";
    //获取车辆品牌
    String carBrand = "carBrand";
    //根据品牌获取车辆品牌型号
    String carBrandType = "carBrandType";
    //获取该会员所有车辆信息和默认车辆信息
    String carImport = "carImport";
    //删除车辆信息
    String delCarInfo = "delCarInfo";
    //修改车辆信息
    String updateCarInfo = "updateCarInfo";
    //获取城市列表
    String cityList = "cityList";
    //微信支付
    String weChatPayTwo = "weChatPayTwo";
    //支付宝支付
    String aliPay = "aliPayTwo";
    //统一下单
    String unifiedOrder = "unifiedOrderTwo";
    //收藏
    String collect = "collectTwo";
    //取消收藏
    String cancelCollect = "cancelCollectTwo";
    //查询联体电站信息。
    String queryAllSellerInfo = "queryAllSellerInfo";
    //获取主题类型。
    String getThemeType = "getThemeType";
    //工时单、材料单的支付，先预下单
    String productSettlement = "productSettlement";
    //获取线路电量上月
    String stationPowerLoadDate = "stationPowerLoadDate";
    //获取我的收益信息
    String querRevenue = "querRevenue";
    //获取指定日期每小时数据
    String queryAllTimeDataByMemberNo = "queryAllTimeDataByMemberNo";
    //获取电站评论详情
    String queryStationCommentDatil = "queryStationCommentDatil";
    //根据会员获取会员订单的信息
    String orderByMember = "orderByMember";
    //获取顶部用户信息
    String getMemberInfo = "getMemberInfo";
    //修改个人资料
    String updateMemberInfo = "updateMemberInfo";
    //我的收藏
    String myCollectionTwo = "myCollectionTwo";
    //查询收藏
    String queryCollectionTwo = "queryCollectionTwo";
    //社区评论
    String commentOfCommunity = "commentOfCommunity";
    //获取交易流水
    String queryAccountFlow = "queryAccountFlowTwo";
    //获取交易流水详情
    String queryBillDetailTwo = "queryBillDetailTwo";
    //获取话费账户信息
    String querChargeRealy = "querChargeRealy";
    //获取线上充值信息
    String querChargeOnline = "querChargeOnline";
    //查询会员账户信息
    String querMemberStatus = "querMemberStatus";
    //获取签到信息
    String signInInfo = "signInInfo";
    //评论
    String comment = "commentTwo";
    //回复
    String reply = "replyTwo";
    //新增意见反馈
    String addFeedback = "addFeedback";
    //添加帖子
    String addTopic = "addTopic";
    //获取我的主题列表
    String getTopicList = "getTopicList";
    //获取我的主题详情
    String getTopicDetail = "getTopicDetail";
    //获取帖子点赞员工分页列表
    String fabulousOfMember = "fabulousOfMember";
    //更新主题浏览量
    String updatePageView = "updatePageView";
    //角色列表
    String roleList = "roleList";
    //获取系统配置
    String getSetting = "getSetting";
    //查询最新版本
    String getNewAppAppVersion = "getNewAppAppVersionTwo";
    //首页接口合并
    String queryGlobalSearch = "queryGlobalSearch";
    //全站合并包查询扫码充电的全站信息
    String queryAllGlobalSearch = "queryAllGlobalSearch";
    //更新角色列表
    String updateRoleList = "updateRoleList";
}
