/*
 * Gathers the app's shared constants: int codes that tag screens and request types, and the server
 * addresses the app talks to. Every address is built by string concatenation from WEB_ROOT, either
 * directly or through DEFAULT_URL, so changing the root moves all of them together. WEB_ROOT reads
 * a system property, so it is not a compile-time constant and is set when the class initializes.
 * Fields that use it must stay declared below it, or Java rejects the forward reference.
 */
package hcw.huochewang.net.utils;

public class ConstantValues {

    /**
     * Each int code in this class has a distinct value, so a code read back can match only one
     * constant; new codes need to stay unique.
     */
    public static final int EDIT_MAIN = 800009;
    public static final int EDIT_LOGIN_PSD_CODE = 800010;
    public static final int EDIT_USER_DATA_CODE = 800012;

    /** The server's root: the JVM system property freight.server where it is set. */
    public static final String WEB_ROOT = System.getProperty("freight.server", "http://203.0.113.10/");
    public static final String SHARE_URL = WEB_ROOT + "Share/Index.html";
    /**
     * Base for the .ashx endpoints below; for example, LOGIN_URL becomes WEB_ROOT followed by
     * App/UserLogin.ashx.
     */
    public static final String DEFAULT_URL = WEB_ROOT + "App/";
    public static final String SP_FILE_NAME = "shipper_info";

    public static final int TYPE_LOGIN = 100001;
    public static final int TYPE_REGISTER_SEL = 100002;
    public static final int TYPE_AGREE = 100003;
    public static final int TYPE_REGISTER = 100004;
    public static final int TYPE_FORGET_PSD = 100005;
    public static final int TYPE_SERVICE_AGREE = 100006;

    public static final int TYPE_START_ADDRESS = 200004;
    public static final int TYPE_START_ADDRESS_SUPPLY = 21004;
    public static final int TYPE_CAR_TYPE_LENGTH = 200005;
    public static final int TYPE_GOODS = 200006;
    public static final int TYPE_REMARKS = 200007;
    public static final int TYPE_CONTACTS = 200008;
    public static final int TYPE_ADD_CONTACTS = 200009;
    public static final int TYPE_END_ADDRESS = 200014;
    public static final int TYPE_END_ADDRESS_SUPPLY = 200024;

    public static final int TYPE_CONTACTS_FROM_MY = 200018;

    public static final int TYPE_CAR_TYPE_LENGTH_SINGLE = 200025;

    public static final int TYPE_BILL_DETAIL = 300001;
    public static final int TYPE_BILL_HISTORY = 300002;
    public static final int TYPE_SUPPLY = 300003;

    public static final String LOGIN_URL = DEFAULT_URL + "UserLogin.ashx";
    public static final String AUTH_CODE_URL = DEFAULT_URL + "AuthCodeSend.ashx";
    public static final String REGISTER_URL = DEFAULT_URL + "UserRegister.ashx";
    public static final String PUBLISH_BILL_URL = DEFAULT_URL + "BillPublic.ashx";
    public static final String QUERY_BILL_URL = DEFAULT_URL + "BillList.ashx";
    public static final String DELETE_BILL_URL = DEFAULT_URL + "BillDelete.ashx";
    public static final String CLOSE_BILL_URL = DEFAULT_URL + "BillClose.ashx";
    public static final String BILL_EDIT_URL = DEFAULT_URL + "BillEdit.ashx";
    public static final String SYSTEM_MSG_URL = DEFAULT_URL + "SysMsgList.ashx";
    public static final String VERSION_UPDATE_URL = DEFAULT_URL + "VersionLoad.ashx";
    /**
     * Ends with a slash, like DOWNLOAD_URL and IMAGE_URL, so a file name can be appended directly
     * to form a full address.
     */
    public static final String MSG_CONTENT_URL = WEB_ROOT + "UploadFile/SysMsg/";
    /**
     * Same text as DEFAULT_URL followed by UploadFile/, written out from WEB_ROOT.
     */
    public static final String DOWNLOAD_URL = WEB_ROOT + "App/UploadFile/";
    public static final String CONTACTS_EDIT_URL = DEFAULT_URL + "ContactsEdit.ashx";
    public static final String CONTACTS_DELETE_URL = DEFAULT_URL + "ContactsDelete.ashx";
    public static final String EDIT_USER_URL = DEFAULT_URL + "UserEdit.ashx";
    public static final String LOAD_USER_URL = DEFAULT_URL + "UserLoad.ashx";
    public static final String CONTACT_URL = DEFAULT_URL + "ContactEdit.ashx";
    public static final String CONTACTS_URL = DEFAULT_URL + "ContactsList.ashx";
    public static final String FIND_PSD_URL = DEFAULT_URL + "PwdFind.ashx";


    /**
     * Holds the same string as BILL_EDIT_URL, so the two compare equal with equals.
     */
    public static final String BILL_EDIT = DEFAULT_URL + "BillEdit.ashx";
    public static final String BILL_CONTACT = DEFAULT_URL + "BillContact.ashx";
    public static final String GOODS_TYPE = DEFAULT_URL + "GoodsTypeList.ashx";
    public static final String HELP_TYPE_URL = DEFAULT_URL + "InfoTypeList.ashx";
    public static final String HELP_INFO_URL = DEFAULT_URL + "InfoList.ashx";
    public static final String ABOUT_URL = WEB_ROOT + "UploadFile/About/About.html";
    public static final String CAR_MODEL_LIST = DEFAULT_URL + "CarModelList.ashx";
    public static final String CAR_LENGTH_LIST = DEFAULT_URL + "CarLenList.ashx";
    public static final String FILE_UPLOAD = DEFAULT_URL + "FileUpload.ashx";
    public static final String IMAGE_URL = WEB_ROOT + "UploadFile/User/";

    public static final String WORDS_URL = DEFAULT_URL + "WordsEdit.ashx";

    /** AMap's web service root: the JVM system property amap.rest where it is set. */
    public static final String FIND_LAT_LNG_BY_KEY = System.getProperty("amap.rest", "http://restapi.amap.com/") + "v3/geocode/geo";


}
