/*
 * Hosts several picker screens in one activity: start or end address, goods type, contacts, a new
 * contact, and car type and length. Three static starters put different extras into the intent:
 * the type alone, two selection lists, or a contact. initData reads only the type. initView reads
 * the other extras only in the branch that needs them, then sets the title and installs the
 * fragment. It also keeps that fragment in currFragment. getManageView hands the manage label to
 * outside code.
 */
package hcw.huochewang.net.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import hcw.huochewang.net.R;
import hcw.huochewang.net.base.BaseActivity;
import hcw.huochewang.net.base.BaseFragment;
import hcw.huochewang.net.bean.ContactBean;
import hcw.huochewang.net.bean.SelectorBean;
import hcw.huochewang.net.fragment.AddressFragment;
import hcw.huochewang.net.fragment.CarLengthFragment;
import hcw.huochewang.net.fragment.ContactsAddFragment;
import hcw.huochewang.net.fragment.ContactsFragment;
import hcw.huochewang.net.fragment.GoodsFragment;
import hcw.huochewang.net.utils.ConstantValues;

import java.io.Serializable;
import java.util.List;

public class Road4SendOutActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_manage)
    TextView tv_manage;

    private int type;
    private List<SelectorBean> typeBeans;
    private List<SelectorBean> lengthBeans;
    private BaseFragment currFragment;

    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, Road4SendOutActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Both lists are cast to Serializable for putExtra, so this cast throws unless the concrete
     * list class is Serializable. The SelectorBean elements must also be serializable for the
     * extra to be written.
     */
    public static void startActivity(Context context, int type, List<SelectorBean> typeSelected, List<SelectorBean> lengthSelected) {
        Intent intent = new Intent(context, Road4SendOutActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("carType", (Serializable) typeSelected);
        intent.putExtra("carLength", (Serializable) lengthSelected);
        context.startActivity(intent);
    }

    /**
     * The contact is read back only in the TYPE_CONTACTS branch of initView, under the key
     * "contact".
     */
    public static void startActivity(Context context, int type, ContactBean.Contacts contact) {
        Intent intent = new Intent(context, Road4SendOutActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("contact", contact);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_road4_send_out;
    }

    @Override
    protected void initData() {
        // Only the type is read up front, because the car lists and the contact exist only for
        // some starters and are read later in their own branches.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initView() {
        ivBack.setVisibility(View.VISIBLE);

        switch (type) {
            // The supply and plain start-address codes share a title. AddressFragment still
            // receives the exact type, so it gets the specific variant.
            case ConstantValues.TYPE_START_ADDRESS_SUPPLY:
            case ConstantValues.TYPE_START_ADDRESS:
                tvTitle.setText("选择起始地");
                replaceFragment(currFragment = AddressFragment.newInstance(type));
                break;
            // The end-address codes mirror the start-address branch, with a different title.
            case ConstantValues.TYPE_END_ADDRESS:
            case ConstantValues.TYPE_END_ADDRESS_SUPPLY:
                tvTitle.setText("选择目的地");
                replaceFragment(currFragment = AddressFragment.newInstance(type));
                break;
            case ConstantValues.TYPE_GOODS:
                tvTitle.setText("选择货物类型");
                replaceFragment(currFragment = GoodsFragment.newInstance());
                break;
            case ConstantValues.TYPE_CONTACTS:
            case ConstantValues.TYPE_CONTACTS_FROM_MY:
                tvTitle.setText("常用联系人");
                // Both contact modes show the manage label. From-my mode passes no preselected
                // contact. The other mode passes the contact extra, which is null if the caller
                // used a starter that did not set it.
                tv_manage.setVisibility(View.VISIBLE);
                if (type == ConstantValues.TYPE_CONTACTS_FROM_MY) {
                    replaceFragment(currFragment = ContactsFragment.newInstance(null, ConstantValues.TYPE_CONTACTS_FROM_MY));
                } else {
                    replaceFragment(currFragment = ContactsFragment.newInstance((ContactBean.Contacts) getIntent().getSerializableExtra("contact"), ConstantValues.TYPE_CONTACTS));
                }
                break;
            case ConstantValues.TYPE_ADD_CONTACTS:
                tvTitle.setText("新增联系人");
                replaceFragment(currFragment = ContactsAddFragment.newInstance());
                break;
            case ConstantValues.TYPE_CAR_TYPE_LENGTH_SINGLE:
                // This branch sets no title, so tv_title keeps whatever text the layout gives it.
                replaceFragment(currFragment = CarLengthFragment.newInstance());
                break;

            case ConstantValues.TYPE_CAR_TYPE_LENGTH:
                tvTitle.setText("选择车型车长");
                // These unchecked casts read the two lists written by the four-argument starter.
                // Both are null when a different starter launched the activity.
                typeBeans = (List<SelectorBean>) getIntent().getSerializableExtra("carType");
                lengthBeans = (List<SelectorBean>) getIntent().getSerializableExtra("carLength");
                replaceFragment(currFragment = CarLengthFragment.newInstance(typeBeans, lengthBeans));
                break;
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int action = event.getAction();
        }
        // Every key, including back, ends in the superclass's handling, so this override does not
        // change what happens.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Gives outside code the manage label. initView makes it visible only in the two contacts
     * modes.
     */
    public TextView getManageView(){
        return tv_manage;
    }
}
