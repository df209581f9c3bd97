/*
 * Holds app-wide constants: preference names, the server base URL, relative API paths and integer
 * request codes paired with those paths.
 */
package com.talrivel.router.app;

/**
 * 常量类
 */

public class Constans {
    /**
     * Preference file name that BaseFragment passes to SharedPreferencesUtils.
     */
    public static final String SHARE_COM = "SHARE_COM";
    public static final String USER_INFO = "USER_INFO";
    /**
     * Not final, so it can be reassigned at runtime; each relative path below starts with a slash
     * and fits after this host and port.
     */
    public static String BASEURL="http://www.router-service.example:8086";// 正式
    /**
     * These two list codes are distinct and lie well outside the 10001 to 10013 range of the
     * request codes below.
     */
    public static final int LISTVIEW_REFRESH = 111111;
    public static final int LISTVIEW_DOWNLOAD = 222222;

// 注册 /api/AppWebApi/UserRegister
    public static final String userRegister = "/api/AppWebApi/UserRegister";
//    登录 /api/AppWebApi/UserLogin
    public static final String userLogin = "/api/AppWebApi/UserLogin";
//    忘记密码  /api/AppWebApi/ResetUserPassword
    public static final String ResetUserPassword = "/api/AppWebApi/ResetUserPassword";
    //    绑定路由器 /api/AppWebApi/BindRouter
        public static final String bindRouter = "/api/AppWebApi/BindRouter";
        /**
         * A second bind endpoint alongside BindRouter; like the account paths above, it has no
         * request code of its own.
         */
        public static final String bindRouter2 = "/api/AppWebApi/BindRouter2";
//    获取验证码 /api/AppWebApi/GetSmsVerCode
    public static final String getSmsCode = "/api/AppWebApi/GetSmsVerCode";
    // 解绑路由器 /api/AppWebApi/UnBindRouter
    public static final String unBindRouter="/api/AppWebApi/UnBindRouter";
    /**
     * 加速APP列表
     */
    public static final String GetRouterAccelerateList = "/api/AppWebApi/GetRouterAccelerateList";
    /**
     * Request codes are unique but not assigned in declaration order: 10012 sits with the socket
     * path and 10013 with user info editing.
     */
    public static final int GetRouterAccelerateList_CODE=10001;
    /**
     * 应用加速
     */
    public static final String AccelerateApp = "/api/AppWebApi/AccelerateApp";
    public static final int AccelerateApp_CODE=10002;
    /** 获取Socket链接参数 */
    public static final String GetSocketUrlAndPort = "/api/AppWebApi/GetSocketServerInfo";
    /**
     * The path ends in GetSocketServerInfo although the constant carries a different name.
     */
    public static final int GetSocketUrlAndPort_CODE=10012;

    /**
     * 获取关于我们
     */
    public static final String GetAboutUs = "/api/AppWebApi/GetAboutUs";
    public static final int GetAboutUs_CODE=10003;
    /**
     * 提交意见反馈
     */
    public static final String InsertSuggestion = "/api/AppWebApi/InsertSuggestion";
    public static final int InsertSuggestion_CODE=10004;

    /**
     * 获取Video
     */
    public static final String GetVideo = "/api/AppWebApi/GetVideo";
    public static final int GetVideo_CODE=10005;

    /**
     * 上传用户头像
     */
    public static final String UploadImage = "/api/AppWebApi/UploadImage";
    public static final int UploadImage_CODE=10006;
    /**
     * 获取个人信息
     */
    public static final String GetUserInfo = "/api/AppWebApi/GetUserInfo";
    public static final int GetUserInfo_CODE=10007;

    /**
     * 获取常见问题
     */
    public static final String GetFAQ = "/api/AppWebApi/GetFAQ";
    public static final int GetFAQ_CODE=10008;
    /**
     * 获取版本信息
     */
    public static final String GetVersion = "/api/AppWebApi/GetVersion";
    public static final int GetVersion_CODE=10009;

    /**
     * 获取绑定设备列表
     */
    public static final String GetRouterList = "/api/AppWebApi/GetRouterList";
    public static final int GetRouterList_CODE=10010;

    /**
     * 获取用户协议
     */
    public static final String GetUserAgreement = "/api/AppWebApi/GetUserAgreement";
    public static final int GetUserAgreement_CODE=10011;
    /**
     * 修改用户信息
     */
    public static final int ChangeInfo_CODE=10013;
    public static final String ChangeUsertInfo = "/api/AppWebApi/EditUserInfo";

    /**
     * socket 再次注册请求
     */
    public static final String socketRegisterAgain="尚未通过注册和AppKey验证";

}
