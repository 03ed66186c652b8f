/*
 * Service category with id, title, remark and an image name.
 */
package com.draletia.driver.bean;

import java.io.Serializable;

public class ServiceInfoType implements Serializable{

    public String id;
    public String title;
    public String remark;
    public String imgName;

}
