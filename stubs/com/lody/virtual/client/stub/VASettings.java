// Stand-in for the app-virtualisation engine's settings (com.lody.virtual.client.stub.VASettings).
package com.lody.virtual.client.stub;

public class VASettings {
    // 虚拟应用的文件读写重定向到盒子内
    public static boolean ENABLE_IO_REDIRECT = false;
    // 引擎自己是否为虚拟应用创建快捷方式（盒子用自己的 ShortCutActivity）
    public static boolean ENABLE_INNER_SHORTCUT = true;
}
