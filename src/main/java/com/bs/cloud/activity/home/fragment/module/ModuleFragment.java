/*
 * Lays out one page of home modules as tiles in a wrapping layout and opens the matching screen
 * when a tile is tapped. The module list arrives as a Serializable argument set by newInstance and
 * is read in onCreate. onCreateView inflates one fixed-width tile per module. A tap goes through
 * getTarget, which maps the module name to an Activity class by comparing it with string
 * resources. Names with no mapping show a short toast instead of opening anything.
 */
package com.bs.cloud.activity.home.fragment.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bs.cloud.AppApplication;
import com.bs.cloud.R;
import com.bs.cloud.activity.app.home.bodytest.BodyTestMainActivity;
import com.bs.cloud.activity.app.residents.signup.AddResidentsActivity;
import com.bs.cloud.model.module.ModuleVo;
import com.bsoft.baselib.util.EffectUtil;
import com.bsoft.baselib.widget.LinearLineWrapLayout;

import java.util.ArrayList;

/**
 * 首页功能模块的一页（HomeFragment3每页最多8个）：每行4个，点击打开模块名称对应的页面
 */
public class ModuleFragment extends Fragment {

    private ArrayList<ModuleVo> moduleList;

    public static ModuleFragment newInstance(ArrayList<ModuleVo> moduleList) {
        ModuleFragment fragment = new ModuleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("moduleList", moduleList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the fragment was not built by newInstance, and the loop in
        // onCreateView needs a list.
        moduleList = (ArrayList<ModuleVo>) getArguments().getSerializable("moduleList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLineWrapLayout layModule = (LinearLineWrapLayout) inflater.inflate(R.layout.fragment_module, container, false);
        // Each tile gets a quarter of the screen width, so four tiles fill a line before the
        // layout wraps. On a 1080-pixel screen each tile is 270 pixels; on a 1078-pixel screen
        // integer division gives 269, leaving 2 pixels spare.
        int itemWidth = AppApplication.getWidthPixels() / 4;
        for (final ModuleVo moduleVo : moduleList) {
            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.item_home_module, layModule, false);
            // Setting the width in code overrides whatever width the item layout declares.
            item.setLayoutParams(new LinearLineWrapLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView ivIcon = (ImageView) item.findViewById(R.id.ivIcon);
            TextView tvName = (TextView) item.findViewById(R.id.tvName);
            // 后台返回的模块没有本地图标
            if (moduleVo.iconRes != 0) {
                ivIcon.setImageResource(moduleVo.iconRes);
            }
            tvName.setText(moduleVo.name);
            EffectUtil.addClickEffect(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openModule(moduleVo);
                }
            });
            // Tiles are added in list order, so the order of moduleList is the on-screen order.
            layModule.addView(item);
        }
        return layModule;
    }

    private void openModule(ModuleVo moduleVo) {
        Class<?> target = getTarget(moduleVo.name);
        if (target == null) {
            Toast.makeText(getActivity(), "开发中...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the class is passed, so the opened screen receives no extras about the module.
        startActivity(new Intent(getActivity(), target));
    }

    /**
     * 模块名称对应的页面；还没有页面的模块为null
     */
    private Class<?> getTarget(String name) {
        // Modules are matched by their display text, so a name must equal one of these two string
        // resources exactly to open anything.
        if (getString(R.string.home_regist).equals(name)) {
            return AddResidentsActivity.class;
        }
        if (getString(R.string.home_chinabody).equals(name)) {
            return BodyTestMainActivity.class;
        }
        return null;
    }
}
