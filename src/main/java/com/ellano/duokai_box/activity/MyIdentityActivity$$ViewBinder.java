/*
 * Connects the views of MyIdentityActivity's layout to its fields and sends their clicks to its
 * onClick. bind finds each view by resource id, casts it to the field's type and stores it in one
 * of ten fields. Five of those views are clickable rows, and each gets a DebouncingOnClickListener
 * that forwards to target.onClick. unbind clears the same ten fields.
 */
package com.ellano.duokai_box.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellano.duokai_box.R;

public class MyIdentityActivity$$ViewBinder<T extends MyIdentityActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    // The quoted third argument is only a description. The finder puts it in the exception it
    // throws when the layout lacks the id or the view has the wrong type, so a broken layout
    // points to the right field.
    target.titleBar = finder.castView(finder.findRequiredView(source, R.id.titlebar, "field 'titleBar'"), R.id.titlebar, "field 'titleBar'");
    target.myidentityHeader = finder.castView(finder.findRequiredView(source, R.id.myidentity_header, "field 'myidentityHeader'"), R.id.myidentity_header, "field 'myidentityHeader'");
    // Clickable views go into a local first, so the same instance is stored in the field and also
    // given the listener.
    View headerView = finder.findRequiredView(source, R.id.layout_header, "field 'layoutHeader' and method 'onClick'");
    target.layoutHeader = finder.castView(headerView, R.id.layout_header, "field 'layoutHeader'");
    // The debouncing listener ignores a second click that arrives before the first one's dispatch
    // has been re-enabled on the main thread, so a quick double tap opens only one dialog or
    // screen.
    headerView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        // All five listeners call the same onClick, and the activity tells them apart by view id.
        target.onClick(v);
      }
    });
    target.myidentityNickname = finder.castView(finder.findRequiredView(source, R.id.myidentity_nickname, "field 'myidentityNickname'"), R.id.myidentity_nickname, "field 'myidentityNickname'");
    View nicknameView = finder.findRequiredView(source, R.id.layout_nickname, "field 'layoutNickname' and method 'onClick'");
    target.layoutNickname = finder.castView(nicknameView, R.id.layout_nickname, "field 'layoutNickname'");
    nicknameView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    target.myidentityPhone = finder.castView(finder.findRequiredView(source, R.id.myidentity_phone, "field 'myidentityPhone'"), R.id.myidentity_phone, "field 'myidentityPhone'");
    View phoneView = finder.findRequiredView(source, R.id.layout_phone, "field 'layoutPhone' and method 'onClick'");
    target.layoutPhone = finder.castView(phoneView, R.id.layout_phone, "field 'layoutPhone'");
    phoneView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    View modifyView = finder.findRequiredView(source, R.id.layout_modify, "field 'layoutModify' and method 'onClick'");
    target.layoutModify = finder.castView(modifyView, R.id.layout_modify, "field 'layoutModify'");
    modifyView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    View logoutView = finder.findRequiredView(source, R.id.myidentity_logout, "field 'myidentityLogout' and method 'onClick'");
    target.myidentityLogout = finder.castView(logoutView, R.id.myidentity_logout, "field 'myidentityLogout'");
    logoutView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    // mobileTitle gets no listener; the activity needs it only to grey its text for mobile
    // accounts.
    target.mobileTitle = finder.castView(finder.findRequiredView(source, R.id.mobile_title, "field 'mobileTitle'"), R.id.mobile_title, "field 'mobileTitle'");
  }
  
  @Override
  public void unbind(T target)
  {
    // The activity's onDestroy runs this through ButterKnife.unbind. Only the field references are
    // dropped; the listeners set in bind stay on the views.
    target.titleBar = null;
    target.myidentityHeader = null;
    target.layoutHeader = null;
    target.myidentityNickname = null;
    target.layoutNickname = null;
    target.myidentityPhone = null;
    target.layoutPhone = null;
    target.layoutModify = null;
    target.myidentityLogout = null;
    target.mobileTitle = null;
  }
}
