/*
 * One service record; state and addTime are kept as strings.
 */
package com.draletia.driver.bean;

import java.io.Serializable;

public class ServiceInfo implements Serializable {

    public String id;
    public String title;
    public String remark;
    public String state;
    public String addTime;

}
