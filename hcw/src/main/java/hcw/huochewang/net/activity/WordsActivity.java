/*
 * Sends a feedback message. The back button closes the screen, and the commit button checks the
 * text and posts it with the logged-in user's id and an id made for this screen. A successful post
 * shows a toast and closes the screen, while a failure leaves it open for another try.
 */
package hcw.huochewang.net.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import hcw.huochewang.net.MyApplication;
import hcw.huochewang.net.R;
import hcw.huochewang.net.api.DefaultErrorConsumer;
import hcw.huochewang.net.api.ShipperApi;
import hcw.huochewang.net.base.BaseActivity;
import hcw.huochewang.net.bean.BaseBean;
import hcw.huochewang.net.bean.UserBean;
import hcw.huochewang.net.utils.RxUtils;
import hcw.huochewang.net.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WordsActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_word)
    EditText etWord;
    @BindView(R.id.b_commit)
    Button bCommit;
    private UserBean mUser;
    /**
     * Generated once per screen instance, so every commit from the same open screen, including
     * retries after an error, sends the same id.
     */
    private String uId = UUID.randomUUID().toString();

    @Override
    public int getLayoutId() {
        return R.layout.activity_words;
    }

    @Override
    protected void initData() {
        // The user is read once when the screen is set up; commit later takes mUser.user.id from
        // it.
        mUser = MyApplication.getGlobalUserBean();
    }

    @Override
    protected void initView() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("意见反馈");
    }

    @OnClick({R.id.iv_back, R.id.b_commit})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.b_commit:
                commit();
                break;
        }

    }

    private void commit() {
        String words = etWord.getText().toString().trim();
        // The text is trimmed before the check, so input of only spaces counts as empty and
        // nothing is sent.
        if (TextUtils.isEmpty(words)) {
            ToastUtils.showShort("留言不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUser.user.id);
        params.put("id", uId);
        params.put("remark", words);
        // Errors go to DefaultErrorConsumer and the screen stays open with the typed text in
        // place.
        ShipperApi.getInstance().makeWords(params).compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        ToastUtils.showShort("留言成功.");
                        finish();
                    }
                }, new DefaultErrorConsumer());

    }

}
