/*
 * Builds a three-level tree of id/title nodes: each top entry holds a list of Cities, and each
 * Cities entry holds a list of Districts. The full constructors only store the lists they are
 * given, and the no-argument constructors leave every field null.
 */
package hcw.huochewang.net.bean;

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

    public static class Cities {

        public String id;
        public String title;
        public List<Districts> districts;



        public Cities(String id, String title, List<Districts> districts) {
            this.id = id;
            this.title = title;
            this.districts = districts;
        }
        public Cities() {

        }
        /**
         * Leaf level of the tree, with only an id and a title and no list below it; it has no
         * constructors of its own.
         */
        public static class Districts {

            public String id;
            public String title;

        }
    }
}
