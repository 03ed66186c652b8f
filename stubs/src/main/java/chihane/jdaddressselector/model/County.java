/*
 * Stand-in for the JD address selector's County (chihane:jdaddressselector).
 */
package chihane.jdaddressselector.model;

public class County {
    public String id;
    public String city_id;
    public String name;
}
