/*
 * Binds resident records into item_residents rows for picking residents. Each row shows the group
 * letter, avatar, sex icon, name, age, address and a check icon; the call button is hidden.
 * Tapping a row flips the item's isSelect flag in place, so the selection lives in the data list
 * and survives rebinding. It updates the icon at once and forwards the click to the listener with
 * click id -1.
 */
package com.bs.cloud.activity.adapter.inforesident;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.model.resident.ResidentRecordVo;
import com.bs.cloud.util.ImageSizeUtil;
import com.bs.cloud.util.ImageUrlUtil;
import com.bsoft.baselib.recyleviewadapter.CommonAdapter;
import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.util.ImageUtil;
import com.bsoft.baselib.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 通知居民：按首字母分组的居民列表，点击一行切换选中（isSelect），再通知监听
 */
public class ResidentChoiceAdapter extends CommonAdapter<ResidentRecordVo> {

    public ResidentChoiceAdapter() {
        super(R.layout.item_residents);
    }

    @Override
    protected void convert(final ViewHolder holder, final ResidentRecordVo item, final int position) {
        TextView tv_word = holder.getView(R.id.tv_word);
        SimpleDraweeView riv_head = holder.getView(R.id.riv_head);
        ImageView iv_sex = holder.getView(R.id.iv_sex);
        final ImageView iv_state = holder.getView(R.id.iv_state);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_age = holder.getView(R.id.tv_age);
        TextView tv_address = holder.getView(R.id.tv_address);
        ImageView iv_call_phone = holder.getView(R.id.iv_call_phone);
        RelativeLayout content = holder.getView(R.id.content);

        iv_state.setVisibility(View.VISIBLE);
        iv_call_phone.setVisibility(View.GONE);
        // Selected shows btn_checked_n and unselected btn_checked_p. The click handler repeats
        // this mapping, so both must change together.
        iv_state.setImageResource(item.isSelect ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
        tv_word.setText(item.headerWord);
        // Builds the avatar URL from the image base URL and personHeader, sized to the view's
        // layout width, with avatar_none as placeholder.
        ImageUtil.showNetWorkImage(riv_head, ImageSizeUtil.getHeaderUrl(ImageUrlUtil.getUrl(Constants.HttpImgUrl,
                item.personHeader), riv_head.getLayoutParams().width), R.drawable.avatar_none);
        iv_sex.setImageResource(item.isMan() ? R.drawable.service_plan_man : R.drawable.service_plan_woman);
        tv_name.setText(StringUtil.isEmpty(item.personName) ? "" : item.personName);
        tv_age.setText(item.giveAge());
        tv_address.setText(StringUtil.isEmpty(item.address) ? "" : item.address);
        // 每组首字母只在第一行显示
        if (position == 0 || !item.headerWord.equalsIgnoreCase(mDatas.get(position - 1).headerWord)) {
            tv_word.setVisibility(View.VISIBLE);
        } else {
            tv_word.setVisibility(View.GONE);
        }

        EffectUtil.addClickEffect(content);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler captures item, holder and position from this bind; each rebind
                // installs a new handler.
                item.isSelect = !item.isSelect;
                iv_state.setImageResource(item.isSelect ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                }
            }
        });
    }
}
