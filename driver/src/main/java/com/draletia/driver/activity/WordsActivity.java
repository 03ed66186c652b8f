/*
 * Sends a feedback message. The user types text, and commit posts it through ShipperApi.makeWords
 * with the signed-in user's id and a per-page id, then shows a toast and closes the page on
 * success. initData reads the current user once, and commit uses it.
 */
package com.draletia.driver.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draletia.driver.MyApplication;
import com.draletia.driver.R;
import com.draletia.driver.api.DefaultErrorConsumer;
import com.draletia.driver.api.ShipperApi;
import com.draletia.driver.base.BaseActivity;
import com.draletia.driver.bean.BaseBean;
import com.draletia.driver.bean.UserBean;
import com.draletia.driver.utils.RxUtils;
import com.draletia.driver.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 意见反馈
 */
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
     * Generated once for each activity instance, so repeated submits from the same page send the
     * same id, while a new page gets a new one.
     */
    private String uId = UUID.randomUUID().toString();

    @Override
    public int getLayoutId() {
        return R.layout.activity_words;
    }

    @Override
    protected void initData() {
        // commit reads mUser.user.id, so this must return a user whose user field is set before
        // the commit button is tapped.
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

    /**
     * 提交
     */
    private void commit() {
        // Surrounding whitespace is dropped first, so input of only spaces counts as empty and is
        // rejected with a toast before any request is sent.
        String words = etWord.getText().toString().trim();
        if (TextUtils.isEmpty(words)) {
            ToastUtils.showShort("留言不能为空");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userId", mUser.user.id);
        params.put("id", uId);
        params.put("remark", words);
        // The page closes only on success. On failure DefaultErrorConsumer receives the error, and
        // the text stays in the field for another try.
        ShipperApi.getInstance().makeWords(params)
                .compose(RxUtils.<BaseBean>switchSchedulers())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        ToastUtils.showShort("留言成功.");
                        finish();
                    }
                }, new DefaultErrorConsumer());
    }

}
