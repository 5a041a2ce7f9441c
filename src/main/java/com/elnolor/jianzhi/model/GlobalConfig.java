package com.elnolor.jianzhi.model;

/**
 * ***************************************************
 * <p/>
 * 全局配置文件
 * <p/>
 * ***************************************************
 */
public class GlobalConfig {
    /**SharePreference配置名称**/
    public static final String SP_NAME = "com.elnolor.jianzhi";
    /**数据库名称**/
    public static final String DB_NAME = "lansene.db";
    /**数据库版本**/
    public static final int DB_VERSION =1;
    /**用户名**/
    public static final String nm_username="username";
    /**用户密码**/
    public static final String nm_password="password";
    /**用户手机号**/
    public static final String nm_userPhone="userPhone";
    
    /*** bitmap缓存扩展目录*/
    public static final String BITMAP_CACHE = "bitmapCache";
    
    /***城市md5标志名*/
    public static final String MARK_NAME="cardCityMd5Flag";
    
    /***城市md5标志值*/
    public static final String MARK_VALUE="-1";
    
    /**默认分页大小**/
    public static final int PAGE_SIZE = 10;
}
