/*
 * Connects the activity's imgBackEffect view to onBtnBackEffectClicked through a debouncing click
 * listener, and keeps the view so that unbind can detach it. The one-argument constructor looks
 * the view up under the activity's decor view.
 */
package com.torridex.voicechanger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import funny.voice.changer.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131230888;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgBackEffect, "method 'onBtnBackEffectClicked'");
    view2131230888 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBackEffectClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131230888.setOnClickListener(null);
    view2131230888 = null;
  }
}
