package hcw.huochewang.net.bean;

/**
 * used For HttpResponse
 */

public class BaseBean {

    /**
     * Inherited by every response bean, so each payload sits beside these two fields.
     */
    public boolean success;
    public String message;
}
