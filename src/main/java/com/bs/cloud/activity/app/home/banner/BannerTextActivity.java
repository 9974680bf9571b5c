/*
 * Shows a banner's title and HTML body, both passed in as Intent extras. onCreate reads the
 * "title" and "content" extras before calling findView, which uses them to set the action bar
 * title and to render the body as HTML in a TextView, showing "无" when no content was passed.
 */
package com.bs.cloud.activity.app.home.banner;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bs.cloud.activity.base.BaseActivity;
import com.bsoft.baselib.util.StringUtil;
import com.bsoft.baselib.widget.BsoftActionBar;

/**
 * 显示横幅的 HTML 文本内容
 */
public class BannerTextActivity extends BaseActivity {

    /**
     * Filled from the Intent extras in onCreate; either stays null when its extra is absent, which
     * StringUtil.notNull covers in findView.
     */
    String title, content;

    TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_text);

        // Both extras must be read before findView runs, because findView reads these fields.
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");

        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(StringUtil.notNull(title));
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public String getText() {
                return null;
            }

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        tvContent = findViewById(R.id.tvContent);
        // The two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24 (N);
        // older devices fall back to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvContent.setText(Html.fromHtml(StringUtil.notNull(content, "无"), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvContent.setText(Html.fromHtml(StringUtil.notNull(content, "无")));
        }

    }
}
