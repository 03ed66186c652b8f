/*
 * Tree of regions parsed from the bundled address JSON: each province holds Cities, and each city
 * holds Districts, with an id and title at every level. AddressFragment reads it and inserts extra
 * entries with id "-1" at the head of lists.
 */
package com.draletia.driver.bean;

import java.util.List;

public class AddressBean {

    public String id;
    public String title;
    public List<Cities> cities;

    public AddressBean(String id, String title, List<Cities> cities) {
        this.id = id;
        this.title = title;
        this.cities = cities;
    }

    public AddressBean() {
    }

    public static class Cities{
        public String id;
        public String title;
        public List<Districts> districts;

        public Cities() {
        }

        public Cities(String id, String title, List<Districts> districts) {
            this.id = id;
            this.title = title;
            this.districts = districts;
        }

        public static class Districts{
            public String id;
            public String title;
        }

    }

}
