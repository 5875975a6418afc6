/*
 * A named platform function: two strings in, one string out.
 */
package com.telvotec.x3dgame.lib;

/**
 * 脚本可按名字调用的平台函数
 */
public interface PlatformInterface {
    String PlatformFunc(String dataStrIn, String dataStrOut);
}
