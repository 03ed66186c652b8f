/*
 * Geocoding response: string status, info, infocode and count fields, plus a list of Geocodes with
 * address parts and a location held as one string.
 */
package hcw.huochewang.net.bean;

import java.util.List;

public class GeoBean {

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
        /**
         * Location is one unparsed string, not separate numeric coordinates.
         */
        public String location;
    }
}
