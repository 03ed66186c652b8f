/*
 * Response carrying one Item instead of a list, with most of Bill's fields plus readable titles
 * for each province, city and district id.
 */
package hcw.huochewang.net.bean;

public class BillBean2 extends BaseBean {

    public Item item;

    /**
     * Not Serializable, unlike BillBean.Bill, so an Item cannot be passed through a Bundle with
     * putSerializable without changing this declaration.
     */
    public static class Item {

        public String id;
        public String srcAddress;
        public String srcProvinceId;
        public String srcCityId;
        public String srcDistrictId;
        public double srcLat;
        public double srcLng;
        public String destAddress;
        /**
         * Only the destination has a second address string here; there is no srcAddress2.
         */
        public String destAddress2;
        public String destProvinceId;
        public String destCityId;
        public String destDistrictId;
        public double destLat;
        public double destLng;
        public String goodsType;
        public double minWeight;
        public double maxWeight;
        public double minVolume;
        public double maxVolume;
        public double minLen;
        public double maxLen;
        public String modelId1;
        public String modelId2;
        public String modelId3;
        public int minutes;
        public int sendTimes;
        public int contactTimes;
        public String ownerId;
        public String remark;
        public String tel;
        public String phone;
        public String phoneBack;
        public String contactor;
        public String addTime;
        public int state;
        public double amount;
        public String contactId;
        public String ownerName;
        public String ownerAvatar;
        public String ownerAddress;
        public String modelTitle1;
        public String modelTitle2;
        public String modelTitle3;
        /**
         * Title fields that sit next to the matching id fields above, giving display text for both
         * ends.
         */
        public String srcProvinceTitle;
        public String srcCityTitle;
        public String srcDistrictTitle;
        public String destProvinceTitle;
        public String destCityTitle;
        public String destDistrictTitle;
    }
}
