/*
 * Binds PhotoPagerActivity's views by id once the base class has bound its own. It assigns the
 * pager, the share and delete icons, and both layouts to the activity's fields. Clicks on the two
 * icons go to onViewClicked through debouncing listeners. unbind undoes all of this once: it
 * clears the fields and the listeners, and a second call throws.
 */
package com.taltalia.eye.file.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.eye.publico.widget.HackyViewPager;

public class PhotoPagerActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private PhotoPagerActivity target;

  /**
   * The clicked views are kept so that unbind can detach their listeners after the activity's
   * fields are cleared.
   */
  private View viewShare;

  private View viewDelete;

  @UiThread
  public PhotoPagerActivity_ViewBinding(final PhotoPagerActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws with the quoted field description if the id is missing from the layout or the view
    // has a different type.
    target.pagerPhoto = Utils.findRequiredViewAsType(source, R.id.pager_file_photo, "field 'pagerPhoto'", HackyViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_file_photo_pager_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_file_photo_pager_share, "field 'ivShare'", ImageView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_file_photo_pager_delete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(view, R.id.iv_file_photo_pager_delete, "field 'ivDelete'", ImageView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llBottomMenu = Utils.findRequiredViewAsType(source, R.id.ll_file_bottom_menu, "field 'llBottomMenu'", LinearLayout.class);
    target.rlGlobalView = Utils.findRequiredViewAsType(source, R.id.rl_file_global_view, "field 'rlGlobalView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PhotoPagerActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pagerPhoto = null;
    target.ivShare = null;
    target.ivDelete = null;
    target.llBottomMenu = null;
    target.rlGlobalView = null;

    viewShare.setOnClickListener(null);
    viewShare = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;

    // The base bindings are released last, after this class has cleared its own fields.
    super.unbind();
  }
}
