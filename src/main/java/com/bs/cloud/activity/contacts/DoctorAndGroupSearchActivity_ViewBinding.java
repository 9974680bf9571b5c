/*
 * Connects DoctorAndGroupSearchActivity's five view fields to their layout views in ButterKnife
 * style. The single-argument constructor searches the window's decor view. Each lookup is
 * required, so a missing or wrongly typed view fails binding.
 */
package com.bs.cloud.activity.contacts;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bs.cloud.R;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;

public class DoctorAndGroupSearchActivity_ViewBinding implements Unbinder {
  private DoctorAndGroupSearchActivity target;

  public DoctorAndGroupSearchActivity_ViewBinding(DoctorAndGroupSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DoctorAndGroupSearchActivity_ViewBinding(DoctorAndGroupSearchActivity target,
      View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.iv_clear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
    target.floatinggroup = Utils.findRequiredViewAsType(source, R.id.floatinggroup, "field 'floatinggroup'", FloatingGroupExpandableListView.class);
    target.loadLay = Utils.findRequiredViewAsType(source, R.id.loadLay, "field 'loadLay'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DoctorAndGroupSearchActivity target = this.target;
    // Calling unbind again throws IllegalStateException, because the first call clears target;
    // each field is then set back to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.et_search = null;
    target.iv_clear = null;
    target.floatinggroup = null;
    target.loadLay = null;
  }
}
