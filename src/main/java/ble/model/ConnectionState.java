package ble.model;

public enum ConnectionState {
    UNDEFIND(0),               //未连接
    CONNECTING(1),             //正在连接
    CONNECTED(2),              //连接成功
    READINGINFO(3),            //读取信息中
    DEVICEVALIDATING(4),       //检验设备合法性
    PASSWORDVALIDATING(5),     //验证密码
    SYNCHRONIZINGTIME(6),      //同步时间中
    READINGCONNECTABLE(7),     //读取可连接状态
    READINGFEATURE(8),         //读取功能设置
    READINGFRAMES(9),          //读取广播
    READINGTRIGGERS(10),       //读取触发器
    COMPLETED(11),              //完成（加载设备到列表）
    CONNECTFAILED(-1),         //连接失败，不进入
    DISCONNECTED(-2);          //正常断开状态，不进入

    /**
     * The number is dropped, not stored; no field exposes it, so compare constants directly.
     */
    private ConnectionState(int intParams){
    };
}
