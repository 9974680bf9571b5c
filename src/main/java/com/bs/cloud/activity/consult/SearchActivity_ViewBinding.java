/*
 * Binds the five views SearchActivity uses onto its fields from a root view, and clears them on
 * unbind. A missing view or a view of the wrong type makes binding fail, and unbinding twice
 * throws.
 */
package com.bs.cloud.activity.consult;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bs.cloud.R;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    public SearchActivity_ViewBinding(SearchActivity target) {
        // With no root given, the activity's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is absent or the view is
        // of another type.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
        target.iv_clear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
        target.floatinggroup = Utils.findRequiredViewAsType(source, R.id.floatinggroup, "field 'floatinggroup'", FloatingGroupExpandableListView.class);
        target.loadLay = Utils.findRequiredViewAsType(source, R.id.loadLay, "field 'loadLay'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared, so a second unbind throws.
        this.target = null;

        target.iv_back = null;
        target.et_search = null;
        target.iv_clear = null;
        target.floatinggroup = null;
        target.loadLay = null;
    }
}
