package com.sdk;

/**
 * 游戏层桥接接口
 *
 * 用于 SDK 与游戏层通信：SDK 通过此接口回调游戏层。
 */
public interface IDGActivity {
    /**
     * SDK 调用游戏层的通用回调方法
     * @param className 回调名
     * @param jsonParams 参数
     */
    void sendToScript(String className, String jsonParams);
    
    /**
     * SDK 调用游戏层的广告回调方法
     * @param className 回调名
     * @param jsonParams 参数
     */
    void sendToAdvScript(String className, String jsonParams);
}
