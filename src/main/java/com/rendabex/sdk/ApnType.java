/*
 * Kinds of carrier access point that HttpConnector derives from the preferred APN. Only CMWAP and
 * CTWAP lead to a proxy.
 */
package com.rendabex.sdk;

public enum ApnType{
    CMWAP,//cmwap://10.0.0.172:80
    CMNET,
    
    /**
     * 未知网络
     */
    Unknow,
    
    /**
     * 中国电信wap接入点
     */
    CTWAP,// ctwap://10.0.0.200:80
    /**
     * 中国电信net接入点
     */
    CTNET,//ctnet
    
    /**
     * 第三方3G网络接入点（如联通等）
     */
    Net3G,
    Wap3G
}
