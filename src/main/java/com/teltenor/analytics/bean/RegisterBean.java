/*
 * Public-field holder for app, device and OS identifiers, with no logic of its own.
 */
package com.teltenor.analytics.bean;

public class RegisterBean {
    public String   advertising_id;
    public int      app_id;
    public String   brand;
    public String   device_id;
    public String   model;
    public int      os_version;
    public int      version_code;

}
