/*
 * Holds the server addresses the app calls. Each is built by joining a shared host with an
 * index.php query whose g, m and a parameters pick the module and action. All fields are public,
 * static and non-final, and they are computed once when the class is initialised, so changing host
 * later does not change URLs already built from it. Every endpoint except shareUrl already carries
 * a query string, so HttpUtils.getRequest can append its "&key=value" pairs directly.
 */
package com.elnolor.jianzhi.core.common;

public class Urls {

    /**
     * Must stay above host and image_host: static fields initialise in textual order, and a
     * forward reference to this field by simple name would not compile.
     */
    public static String HTTP = "http://";
    public static String host = HTTP + "www.parttime-app.example";// 正式
    /**
     * Holds the same value as host; among these fields only shareUrl is built from it.
     */
    public static String image_host = HTTP + "www.parttime-app.example";// 正式
    /**
     * Module Index serves the home page and the lookup lists: cities, job categories, settlement
     * kinds and districts.
     */
    public static String index = host + "/index.php?g=App&m=Index&a=index";//首页
    public static String banner = host + "/index.php?g=App&m=Index&a=getIndexAd";//横幅
    /**
     * Same address as IndexCityUrl; areaType likewise matches IndexAreaUrl.
     */
    public static String cityType = host + "/index.php?g=App&m=Index&a=getCity";//城市分类
    public static String WorkType = host + "/index.php?g=App&m=Index&a=getCate";//兼职类型
    public static String clearingType = host + "/index.php?g=App&m=Index&a=getBalances";//结算分类
    public static String areaType = host + "/index.php?g=App&m=Index&a=getSonCity";//区域分类

    /**
     * Module Job covers the job list, the map-based nearby search, job details and applying.
     */
    public static String partTimeList = host + "/index.php?g=App&m=Job&a=getJobList";//兼职列表
    public static String nearbyJobList = host + "/index.php?g=App&m=Job&a=getMapjoblist";//附近兼职
    public static String nearbyJobMap = host + "/index.php?g=App&m=Job&a=getMapjobs";//附近兼职//地图
    public static String jobDetatil = host + "/index.php?g=App&m=Job&a=jobDetail";//兼职详情
    public static String jobSignUp = host + "/index.php?g=App&m=Job&a=submitApplication";//兼职报名
    /**
     * Unlike the other fields, this is a path ending in a slash, so anything concatenated to it
     * becomes another path segment rather than a query parameter.
     */
    public static String shareUrl = image_host + "/Wap/Job/detail/jid/";//分享链接

    /**
     * Module Login handles sign-in, quick sign-in, registration, verification codes and device
     * token reporting.
     */
    public static String PersonLogin = host + "/index.php?g=App&m=Login&a=login";// 登录
    public static String PersonFastLogin = host + "/index.php?g=App&m=Login&a=accesslogin";// 快速注册-登录
    public static String PersonRegister = host + "/index.php?g=App&m=Login&a=register";// 注册
    public static String PersonSendPhoneCode = host + "/index.php?g=App&m=Login&a=appSendcode";// 人员-发送验证码
    public static String DevicePostUrl = host + "/index.php?g=App&m=Login&a=verifyDevice_info";// 设备令牌收集

    /**
     * Module User covers account features. Several come in pairs: one URL fetches the data, and a
     * second, usually named with Post, saves it, such as SubscribeUrl and SubscribePostUrl.
     */
    public static String FeedBackUrl = host + "/index.php?g=App&m=User&a=feedBack";// 意见反馈
    public static String InviterUrl = host + "/index.php?g=App&m=User&a=invitesLog";// 邀请好友
    public static String InviterShareUrl = host + "/index.php?g=App&m=User&a=invites";// 邀请好友-分享加载
    public static String SubscribeUrl = host + "/index.php?g=App&m=User&a=subscribe";// 兼职订阅
    public static String SubscribePostUrl = host + "/index.php?g=App&m=User&a=getSubscribe";// 兼职订阅保存
    public static String SubsidyUrl = host + "/index.php?g=App&m=User&a=myButie";// 我的补贴
    public static String PointExchangeUrl = host + "/index.php?g=App&m=User&a=pointsIndex";// 积分兑换
    public static String PointExchangePostUrl = host + "/index.php?g=App&m=User&a=pointsExchange";// 积分兑换-兑换
    public static String PointLogUrl = host + "/index.php?g=App&m=User&a=pointsLog";// 积分日志
    public static String IntegrityUrl = host + "/index.php?g=App&m=User&a=Integrity";// 信誉值
    public static String UserFaithUrl = host + "/index.php?g=App&m=User&a=UserFaith";// 信誉值-提示
    public static String UserAccountUrl = host + "/index.php?g=App&m=User&a=UserAccount";// 账户资金
    public static String UserInfoUrl = host + "/index.php?g=App&m=User&a=UserInfo";// 基本信息

    public static String UserInfoPostUrl = host + "/index.php?g=App&m=User&a=BaseInfo";// 基本信息-保存
    /**
     * These four lookups use module Index although they sit among the User endpoints; the city and
     * area addresses repeat cityType and areaType.
     */
    public static String IndexCityUrl = host + "/index.php?g=App&m=Index&a=getCity";// 城市
    public static String IndexAreaUrl = host + "/index.php?g=App&m=Index&a=getSonCity";// 区域
    public static String IndexSchoolUrl = host + "/index.php?g=App&m=Index&a=getSchool";// 学校
    public static String IndexMajorUrl = host + "/index.php?g=App&m=Index&a=getMajor";// 专业

    /**
     * Uploads and the identity, password, bank and withdrawal actions are all in module User,
     * except BankGetUrl, which uses Index.
     */
    public static String PicUploadUrl = host + "/index.php?g=App&m=User&a=uploadsImg";// 图片上传
    public static String IdCardNumPostUrl = host + "/index.php?g=App&m=User&a=IdCardNum";// 上传身份证
    public static String IdCardNumGetUrl = host + "/index.php?g=App&m=User&a=getIdCardNum";// 获取身份证
    public static String PasswordPostUrl = host + "/index.php?g=App&m=User&a=alterPassword";// 密码修改
    public static String ComplaintGetUrl = host + "/index.php?g=App&m=User&a=myComplain";// 申诉记录
    public static String BankGetUrl = host + "/index.php?g=App&m=Index&a=getBank";// 银行
    public static String BalanceBankGetUrl = host + "/index.php?g=App&m=User&a=getCashinfo";//结算银行获取
    public static String BalanceBankPostUrl = host + "/index.php?g=App&m=User&a=BalanceBank";// 结算银行
    public static String CashPostUrl = host + "/index.php?g=App&m=User&a=cash";// 提现
    public static String WalletWarningUrl = host + "/index.php?g=App&m=User&a=WalletWarning";// 钱包警告
    public static String CashLogUrl = host + "/index.php?g=App&m=User&a=cashLog";// 提现记录
    public static String AccountLogUrl = host + "/index.php?g=App&m=User&a=accountLog";// 收支明细
    public static String CashCancelUrl = host + "/index.php?g=App&m=User&a=cashCancel";// 申请撤销
    public static String GetButieUrl = host + "/index.php?g=App&m=User&a=getButieCount";//获取补贴
    public static String SignUrl = host + "/index.php?g=App&m=User&a=UserSign";//签到

    /**
     * The avatar and message endpoints stay in User; MovementUrl is the only field here that uses
     * module Events.
     */
    public static String AvatarUrl = host + "/index.php?g=App&m=User&a=upavatar";//头像
    public static String MessageShowLists = host + "/index.php?g=App&m=User&a=getMessagelists";//新消息提醒
    public static String MessageLists = host + "/index.php?g=App&m=User&a=getIsAppmeslist";//系统消息
    public static String MovementUrl = host + "/index.php?g=App&m=Events&a=getEventLists";//赛事活动

    /**
     * Already carries act=1, so extra parameters follow it as further "&" pairs.
     */
    public static String PersonJobUrl = host + "/index.php?g=App&m=User&a=getUserworks&act=1";// 个人-兼职记录
    public static String jobCancelUrl = host + "/index.php?g=App&m=User&a=jobCancel";//取消报名
    public static String getJinduUrl = host + "/index.php?g=App&m=User&a=getJindu";//查看进度
    public static String getKaoqinUrl = host + "/index.php?g=App&m=User&a=getKaoqin";//查看考勤

    /**
     * Listed last but served by module Login, alongside PersonLogin and PersonRegister.
     */
    public static String forgetPwd = host + "/index.php?g=App&m=Login&a=forgetpwd";//忘记密码

}
