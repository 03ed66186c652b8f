/*
 * Success flag and message shared by the response beans that extend it.
 */
package com.draletia.driver.bean;

public class BaseBean {

    public boolean success;
    public String message;

}
