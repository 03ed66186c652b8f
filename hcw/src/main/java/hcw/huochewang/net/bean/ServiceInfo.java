/*
 * One service entry with id, title, remark, addTime and state, all of them strings; it is
 * Serializable for passing between screens.
 */
package hcw.huochewang.net.bean;

import java.io.Serializable;

public class ServiceInfo  implements Serializable{

    public String addTime;
    public String id;
    public String state;
    public String remark;
    public String title;



}
