/*
 * Response with two parallel sets of version strings, one driver set and one owner set, each with
 * a version, a name and a remark.
 */
package hcw.huochewang.net.bean;

public class VersionBean extends BaseBean {


    public String versionDriverRemark;
    public String versionDriver;
    public String versionDriverName;
    public String versionOwnerName;
    public String versionOwnerRemark;
    public String versionOwner;
}
