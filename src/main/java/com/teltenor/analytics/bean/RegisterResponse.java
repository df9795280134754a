/*
 * Result holder: a code, an error text, and a nested user ID.
 */
package com.teltenor.analytics.bean;

public class RegisterResponse {

    public int code;//注册结果
    public String error; //错误信息

    public Data data; //返回的用户信息

    public static class Data {
        public long user_id;
    }
}
