/*
 * Binds ProfileActivity's avatar, nickname, phone, gender and birthday display views, plus six
 * tappable rows, and sends every row tap to the activity's one onViewClicked(View). Lookups run
 * against the source root and throw if an id is absent or the view is of another class, so the
 * layout must contain all eleven ids. Each tappable row is also kept in a private field of this
 * binding, which lets unbind detach the listeners after it has nulled the activity's fields. A
 * binding is single-use: a second unbind throws.
 */
package cn.com.ralvonix.home.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvonix.home.R;
import cn.com.ralvonix.home.base.BaseToolBarActivity_ViewBinding;

public class ProfileActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind uses the null value to detect a repeated call.
   */
  private ProfileActivity target;

  private View settingLogoutRlView;
  private View profilePhoneRlView;
  private View settingNicknameRlView;
  private View profileGenderRlView;
  private View profileBirthdayRlView;
  private View profileAvatarRlView;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Roots the lookup at the decor view, so call this only after the activity has set its content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The display views get no listener; they are only assigned, so unbind nulls them but has
    // nothing to detach from them.
    target.profileAvatarIv = Utils.findRequiredViewAsType(source, R.id.profile_avatar_iv, "field 'profileAvatarIv'", ImageView.class);
    target.profileNickTv = Utils.findRequiredViewAsType(source, R.id.profile_nick_tv, "field 'profileNickTv'", TextView.class);
    target.profilePhoneTv = Utils.findRequiredViewAsType(source, R.id.profile_phone_tv, "field 'profilePhoneTv'", TextView.class);
    target.profileGenderTv = Utils.findRequiredViewAsType(source, R.id.profile_gender_tv, "field 'profileGenderTv'", TextView.class);
    target.profileBirthdayTv = Utils.findRequiredViewAsType(source, R.id.profile_birthday_tv, "field 'profileBirthdayTv'", TextView.class);
    // findRequiredView throws IllegalStateException naming the field and method when the id is not
    // under source, so a layout missing this row fails at bind time rather than at the first tap.
    view = Utils.findRequiredView(source, R.id.setting_logout_rl, "field 'settingLogoutRl' and method 'onViewClicked'");
    target.settingLogoutRl = Utils.castView(view, R.id.setting_logout_rl, "field 'settingLogoutRl'", RelativeLayout.class);
    settingLogoutRlView = view;
    // All six rows share onViewClicked, so the activity must branch on the passed view's id; the
    // debouncing wrapper drops a second tap delivered before the first is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_phone_rl, "field 'profilePhoneRl' and method 'onViewClicked'");
    target.profilePhoneRl = Utils.castView(view, R.id.profile_phone_rl, "field 'profilePhoneRl'", RelativeLayout.class);
    profilePhoneRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id profile_nickname_rl is paired with the field settingNicknameRl; any edit to one must
    // keep the other in step, since the description strings name both.
    view = Utils.findRequiredView(source, R.id.profile_nickname_rl, "field 'settingNicknameRl' and method 'onViewClicked'");
    target.settingNicknameRl = Utils.castView(view, R.id.profile_nickname_rl, "field 'settingNicknameRl'", RelativeLayout.class);
    settingNicknameRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_gender_rl, "field 'profileGenderRl' and method 'onViewClicked'");
    target.profileGenderRl = Utils.castView(view, R.id.profile_gender_rl, "field 'profileGenderRl'", RelativeLayout.class);
    profileGenderRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_birthday_rl, "field 'profileBirthdayRl' and method 'onViewClicked'");
    target.profileBirthdayRl = Utils.castView(view, R.id.profile_birthday_rl, "field 'profileBirthdayRl'", RelativeLayout.class);
    profileBirthdayRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_avatar_rl, "field 'profileAvatarRl' and method 'onViewClicked'");
    target.profileAvatarRl = Utils.castView(view, R.id.profile_avatar_rl, "field 'profileAvatarRl'", RelativeLayout.class);
    profileAvatarRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls the activity's fields first, then detaches each row's listener so the rows no longer
   * hold a reference back to the activity, and calls the base unbind last.
   */
  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // this.target is cleared right after this check, so a second call always lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileAvatarIv = null;
    target.profileNickTv = null;
    target.profilePhoneTv = null;
    target.profileGenderTv = null;
    target.profileBirthdayTv = null;
    target.settingLogoutRl = null;
    target.profilePhoneRl = null;
    target.settingNicknameRl = null;
    target.profileGenderRl = null;
    target.profileBirthdayRl = null;
    target.profileAvatarRl = null;

    settingLogoutRlView.setOnClickListener(null);
    settingLogoutRlView = null;
    profilePhoneRlView.setOnClickListener(null);
    profilePhoneRlView = null;
    settingNicknameRlView.setOnClickListener(null);
    settingNicknameRlView = null;
    profileGenderRlView.setOnClickListener(null);
    profileGenderRlView = null;
    profileBirthdayRlView.setOnClickListener(null);
    profileBirthdayRlView = null;
    profileAvatarRlView.setOnClickListener(null);
    profileAvatarRlView = null;

    super.unbind();
  }
}
