/*
 * Stand-in for the JD address selector's Province (chihane:jdaddressselector).
 */
package chihane.jdaddressselector.model;

public class Province {
    public String id;
    public String name;
}
