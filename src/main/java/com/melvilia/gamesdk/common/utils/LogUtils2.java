package com.melvilia.gamesdk.common.utils;

/**
 * Every call is discarded, so messages passed here never reach any log.
 */
public class LogUtils2 {

    /**
     * 日志输出（空实现，不输出任何内容）
     *@param tag  日志标识
     *@param msg  日志信息
     */
    public static void logMessage(String tag,String msg){
    }

}
