/*
 * Lets a signed-in user change their password. Two fields take the current and the new password,
 * and each has a clear icon that is visible only while its field holds text. The submit button
 * runs local checks, then posts MD5 hashes of both passwords to "logon/changepwd" with the access
 * token in a header. onCreate inflates the layout, then findView binds the widgets and the action
 * bar, and only after that does setListener attach handlers to those widgets. Touching the root
 * layout hides the soft keyboard. A successful reply closes the screen; a failed one shows a toast
 * and leaves it open.
 */
package com.bs.cloud.activity.my.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bs.cloud.constants.ConstantsHttp;
import com.bs.cloud.model.NullModel;
import com.bs.cloud.net.http.NetClient;
import com.bsoft.baselib.model.http.ResultModel;
import com.bsoft.baselib.util.MD5;
import com.bsoft.baselib.widget.BsoftActionBar;

public class SettingPwdActivity extends BaseActivity {
    EditText old;
    ImageView oldclear;
    EditText newpwd;
    ImageView newclear;
    TextView submit;
    LinearLayout mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pwd);
        // findView must run before setListener, because setListener calls methods on the fields
        // that findView assigns; in the other order the first addTextChangedListener call would
        // hit a null field.
        findView();
        setListener();
    }

    private void setListener() {
        old.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the setText("") from the clear icon, so
                // clearing the field also hides the icon again.
                if (old.getText().toString().length() == 0)
                    oldclear.setVisibility(View.INVISIBLE);
                else
                    oldclear.setVisibility(View.VISIBLE);
            }
        });
        oldclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                old.setText("");
            }
        });
        newpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (newpwd.getText().toString().length() == 0)
                    newclear.setVisibility(View.INVISIBLE);
                else
                    newclear.setVisibility(View.VISIBLE);
            }
        });
        newclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newpwd.setText("");
            }
        });
        // Looked up again by id rather than through the submit field; after findView both refer to
        // the same view.
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate moves focus and shows its own toast on failure, so nothing is sent
                // unless every check passes; the same trimmed values that were checked are the
                // ones sent.
                if (validate()) {
                    submitCall(
                            old.getText().toString().trim(), newpwd.getText().toString().trim());
                }
            }
        });
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (getCurrentFocus() != null &&
                        getCurrentFocus().getWindowToken() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // Returning false leaves the touch unconsumed, so the layout and its children
                // still handle it normally after the keyboard is hidden.
                return false;
            }
        });
    }

    /**
     * Both passwords are hashed with MD5 before they go into the body map, so the request carries
     * digests rather than the typed text; the token header comes from the application object.
     */
    private void submitCall(String oldpwd, String newpwd) {
        ArrayMap<String, String> headMap = new ArrayMap<>();
        headMap.put(ConstantsHttp.Head_Token, application.getAccessToken());
        ArrayMap<String, String> parentMap = new ArrayMap<>();
        parentMap.put("originalPwd", MD5.getMD5(oldpwd));
        parentMap.put("newPwd", MD5.getMD5(newpwd));
        NetClient.post(baseActivity, "logon/changepwd", headMap, parentMap, NullModel.class, new NetClient.Listener<NullModel>() {
            @Override
            public void onPrepare() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResultModel<NullModel> model) {
                dismissLoadingDialog();
                // Code 501 gets a fixed "original password is wrong" message, and any other
                // failure shows the server-supplied toast text; only success finishes the
                // activity.
                if (model.isSuccess()) {
                    showToast("密码修改成功");
                    finish();
                } else if (model.getCode() == 501) {
                    showToast("原密码错误");
                } else {
                    showToast(model.getToast());
                }
            }

            @Override
            public void onFaile(Throwable throwable) {
                // A network failure only removes the loading dialog, so the user stays on the form
                // with the typed values intact.
                dismissLoadingDialog();

            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: empty old password, empty new password,
     * new password length outside 6 to 20 after trimming, then old equal to new. For example "
     * abc12  " trims to 5 characters and fails the length check, even though the raw text is 9
     * characters long.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(old.getText().toString().trim())) {
            old.requestFocus();
            showToast("原密码为空，请输入");
            return false;
        }
        if (TextUtils.isEmpty(newpwd.getText().toString().trim())) {
            newpwd.requestFocus();
            showToast("新密码为空，请输入");
            return false;
        }
        if (newpwd.getText().toString().trim().length() < 6 || newpwd.getText().toString().trim().length() > 20) {
            newpwd.requestFocus();
            showToast("密码不符合规则，请输入");
            return false;
        }
        if (TextUtils.equals(old.getText().toString().trim(), newpwd.getText().toString().trim())) {
            newpwd.requestFocus();
            showToast("原密码不能与新密码相同，请输入");
            return false;
        }
        return true;
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(getString(R.string.edit_pwd));
        // The back action shows only the back drawable, with a null label, and closes the screen
        // the same way a successful change does.
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });

        old = (EditText) findViewById(R.id.old);
        oldclear = (ImageView) findViewById(R.id.oldclear);
        newpwd = (EditText) findViewById(R.id.newpwd);
        newclear = (ImageView) findViewById(R.id.newclear);
        submit = (TextView) findViewById(R.id.submit);
        mainView = (LinearLayout) findViewById(R.id.mainView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
