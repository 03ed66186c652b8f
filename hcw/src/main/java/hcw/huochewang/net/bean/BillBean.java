/*
 * Response holding a list of Bill entries on top of the success and message fields inherited from
 * BaseBean.
 */
package hcw.huochewang.net.bean;

import java.io.Serializable;
import java.util.List;

public class BillBean extends BaseBean {

    public List<Bill> list;

    /**
     * Serializable so that a single Bill can be put into a fragment's argument Bundle, as
     * BillDetailFragment.newInstance does; any new field must also be serializable or
     * putSerializable will fail.
     */
    public static class Bill implements Serializable{

        /**
         * Second address strings for each end, kept separately from srcAddress and destAddress
         * below.
         */
        public String srcAddress2;
        public String destAddress2;

        public String id;
        public String srcAddress;
        public String srcProvinceId;
        public String srcCityId;
        public String srcDistrictId;
        /**
         * Each end has its address text, province, city and district ids, and a latitude and
         * longitude pair.
         */
        public double srcLat;
        public double srcLng;
        public String destAddress;
        public String destProvinceId;
        public String destCityId;
        public String destDistrictId;
        public double destLat;
        public double destLng;
        public String goodsType;
        /**
         * Weight, volume and length are each stored as a min/max pair, which BillDetailFragment
         * joins into a range string.
         */
        public double minWeight;
        public double maxWeight;
        public double minVolume;
        public double maxVolume;
        public double minLen;
        public double maxLen;
        /**
         * Up to three model slots, stored as numbered id and title pairs rather than as a list.
         */
        public String modelId1;
        public String modelId2;
        public String modelId3;
        public String modelTitle1;
        public String modelTitle2;
        public String modelTitle3;
        public int minutes;
        public int sendTimes;
        public int contactTimes;
        public String ownerId;
        public String remark;
        public String tel;
        public String phone;
        public String phoneBack;
        public String contactor;
        public String contactId;
        public String ownerName;
        public String ownerAvatar;
        public String ownerAddress;
        public String addTime;
        public int state;
        public double amount;
    }
}
