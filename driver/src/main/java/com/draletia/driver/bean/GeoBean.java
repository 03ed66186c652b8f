/*
 * Geocoding reply parsed as plain strings, status and count included; each Geocodes entry keeps
 * its coordinates together in one location string.
 */
package com.draletia.driver.bean;

import java.util.List;

public class GeoBean {

    /**
     * status : 1
     * info : OK
     * infocode : 10000
     * count : 1
     */

    public String status;
    public String info;
    public String infocode;
    public String count;
    public List<Geocodes> geocodes;

    public static class Geocodes {
        public String formatted_address;
        public String province;
        public String citycode;
        public String city;
        public String adcode;
        public String location;
    }
}
