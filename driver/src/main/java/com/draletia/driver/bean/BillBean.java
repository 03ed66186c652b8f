package com.draletia.driver.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server reply holding a list of freight bills. Each Bill describes source and destination by
 * region ids, address text and coordinates, and adds cargo ranges, vehicle models, owner and
 * contact details.
 */
public class BillBean extends BaseBean {

    public List<Bill> list;

    /**
     * Serializable so BillDetailFragment can pass one through a Bundle with putSerializable.
     */
    public static class Bill implements Serializable {
        public String srcProvinceId;
        public String srcCityId;
        public String srcDistrictId;
        public String id;
        public String srcAddress;
        public double destLat;
        public double destLng;
        public double srcLat;
        public double srcLng;
        public String srcAddress2;
        public String destAddress;
        public String destAddress2;
        public String destProvinceId;
        public String destCityId;
        public String destDistrictId;
        /**
         * Up to three vehicle models; BillDetailFragment shows each title that is not empty.
         */
        public String modelId1;
        public String modelId2;
        public String modelId3;
        public String modelTitle1;
        public String modelTitle2;
        public String modelTitle3;
        /**
         * Each min/max pair is formatted as one range by BillDetailFragment, labelled in tons,
         * cubic metres and metres.
         */
        public double minWeight;
        public double maxWeight;
        public double minVolume;
        public double maxVolume;
        public double minLen;
        public double maxLen;
        public String ownerId;
        public String ownerName;
        public String ownerAvatar;
        public String ownerAddress;
        public String contactor;
        public String tel;
        public String phone;
        public String phoneBack;
        public int state;
        public int minutes;
        public int sendTimes;
        public int contactTimes;
        public String addTime;
        public String remark;
        public String contactId;
        public double amount;
        public String goodsType;
    }
}
