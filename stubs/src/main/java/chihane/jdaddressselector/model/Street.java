/*
 * Stand-in for the JD address selector's Street (chihane:jdaddressselector).
 */
package chihane.jdaddressselector.model;

public class Street {
    public String id;
    public String county_id;
    public String name;
}
