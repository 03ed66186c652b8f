/*
 * Stand-in for the JD address selector's City (chihane:jdaddressselector).
 */
package chihane.jdaddressselector.model;

public class City {
    public String id;
    public String province_id;
    public String name;
}
