/*
 * Service category with id, title, remark and an image name, all strings, and Serializable.
 */
package hcw.huochewang.net.bean;

import java.io.Serializable;

public class ServiceInfoType implements Serializable{

    public String remark;
    public String imgName;
    public String id;
    public String title;

}
