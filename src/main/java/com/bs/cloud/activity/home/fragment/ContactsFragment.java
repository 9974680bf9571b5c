/*
 * Hosts a two-tab switch between a doctors list and a residents list, each a child fragment placed
 * in content_layout through the child fragment manager. onActivityCreated gets the manager, finds
 * the tab views, attaches the tab listeners and then shows the doctors tab by default. Each tab
 * click swaps its fragment in and recolours the tab labels and background.
 */
package com.bs.cloud.activity.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.cloud.R;
import com.bsoft.baselib.util.EffectUtil;

/**
 * 联系人
 */

public class ContactsFragment extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A child fragment manager is used so the tab fragments live inside this fragment's view;
        // it must be set before setDefaultFragment uses it.
        fragmentManager=getChildFragmentManager();
        findView();
        initListener();
        setDefaultFragment();
    }

    //描述：设置初始Fragment
    private void setDefaultFragment(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The new DoctorsFragment is kept in doctorsFragment, so the first doctors-tab click
        // reuses it rather than creating another.
        doctorsFragment=new DoctorsFragment();
        transaction.replace(R.id.content_layout,doctorsFragment);
        transaction.commit();
        tv_doctor.setTextColor(getResources().getColor(R.color.white));
    }

    private void replaceFragment(Fragment fagment) {
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        // replace removes whatever fragment is in content_layout, so switching tabs takes out the
        // other tab's fragment, and switching back adds that fragment again.
        if (!fagment.isAdded()) {
            transaction.replace(R.id.content_layout, fagment);
            transaction.commit();
        } else {
            transaction.show(fagment);
        }
    }

    private LinearLayout ll_tab;
    private TextView tv_doctor,tv_resident;
    private LinearLayout tab1Layout,tab2Layout;

    private void findView() {
        ll_tab = (LinearLayout) mainView.findViewById(R.id.ll_tab);
        tab1Layout = (LinearLayout) mainView.findViewById(R.id.tab1Layout);
        tab2Layout = (LinearLayout) mainView.findViewById(R.id.tab2Layout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_contacts, container, false);
        // The tab labels are found here rather than in findView, and both must be set before
        // initListener and setDefaultFragment colour them.
        tv_doctor=(TextView) mainView.findViewById(R.id.tv_doctor);
        tv_resident=(TextView) mainView.findViewById(R.id.tv_resident);
        return mainView;
    }

    //描述：tab1 -> 医生 、 tab2 -> 居民
    private void initListener() {
        EffectUtil.addClickEffect(tab1Layout);
        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab's fragment is created on its first click and then kept in its field.
                if (doctorsFragment == null) {
                    doctorsFragment = new DoctorsFragment();
                }
                replaceFragment(doctorsFragment);
                ll_tab.setBackground(getActivity().getResources().getDrawable(R.drawable.tab_left));
                tv_doctor.setTextColor(getResources().getColor(R.color.white));
                tv_resident.setTextColor(getResources().getColor(R.color.black_text2));
                index=1;
            }
        });

        EffectUtil.addClickEffect(tab2Layout);
        tab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (residentsFragment == null) {
                    residentsFragment = new ResidentsFragment();
                }
                replaceFragment(residentsFragment);
                tv_resident.setTextColor(getResources().getColor(R.color.white));
                tv_doctor.setTextColor(getResources().getColor(R.color.black_text2));
                ll_tab.setBackground(getActivity().getResources().getDrawable(R.drawable.tab_right));
                index=2;
            }
        });

    }

    private FragmentManager fragmentManager;
    private Fragment doctorsFragment, residentsFragment;

    /**
     * index records the selected tab, 1 for doctors and 2 for residents; it starts at 1 to match
     * the default tab.
     */
    private int index = 1;

    @Override
    public void startHint() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void endHint() {
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, and startHint, onRefresh and endHint do nothing here.
        return false;
    }

}
