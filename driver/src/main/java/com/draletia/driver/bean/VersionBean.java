/*
 * Reply with a version, version name and remark for each of the owner and driver apps.
 */
package com.draletia.driver.bean;

public class VersionBean extends BaseBean {

    public String versionOwner;
    public String versionDriver;
    public String versionOwnerName;
    public String versionDriverName;
    public String versionOwnerRemark;
    public String versionDriverRemark;


}
