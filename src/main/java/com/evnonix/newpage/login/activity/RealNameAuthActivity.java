/*
 * Shows the current user's real-name authentication screen. onCreate only sets the toolbar title
 * and the layout. The model from onCreateModel loads the current user from the server, stores it
 * in the account manager, and then attaches either an editing or a viewing fragment into the
 * container, chosen by the user's auth state. The static launchers start the page plainly or for a
 * result, from an activity or from a fragment.
 */
package com.evnonix.newpage.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evnonix.R;
import com.evnonix.api.UserService;
import com.evnonix.common.activity.BaseModelActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.model.HttpRequestModel;
import com.evnonix.common.model.IModel;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.user.RecentUser;
import com.evnonix.newpage.login.fragment.RealNameAuthEditFragment;
import com.evnonix.newpage.login.fragment.RealNameAuthViewFragment;

import rx.Observable;

public class RealNameAuthActivity extends BaseModelActivity {

  public static void launch(Activity activity) {
    Intent intent = new Intent(activity, RealNameAuthActivity.class);
    activity.startActivity(intent);
  }

  /**
   * Does nothing when the fragment is not attached, because getActivity then returns null.
   */
  public static void launch(Fragment fragment) {
    if (fragment.getActivity() != null) {
      Intent intent = new Intent(fragment.getActivity(), RealNameAuthActivity.class);
      fragment.getActivity().startActivity(intent);
    }
  }

  public static void launchForResult(Activity activity, int requestCode) {
    Intent intent = new Intent(activity, RealNameAuthActivity.class);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Started through the fragment, so the result is delivered to the fragment. Like the plain
   * launcher, it does nothing when the fragment is not attached.
   */
  public static void launchForResult(Fragment fragment, int requestCode) {
    if (fragment.getActivity() != null) {
      Intent intent = new Intent(fragment.getActivity(), RealNameAuthActivity.class);
      fragment.startActivityForResult(intent, requestCode);
    }
  }

  private class RealNameAuthModel extends HttpRequestModel<RecentUser> {

    /**
     * The load request fetches the current user through a UserService built from the model's
     * mRestAdapter.
     */
    @Override protected Observable<RecentUser> onCreateLoadDataRequest() {
      UserService userService = mRestAdapter.create(UserService.class);
      return userService.obtainSelf();
    }

    @Override protected void onLoadSuccess(RecentUser recentUser) {
      super.onLoadSuccess(recentUser);
      // The stored account is updated before the fragment is chosen from the loaded user's auth
      // state.
      AccountManager.getInstance().updateAccount(recentUser);
      showFragment(recentUser.auth.state);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbar(ToolbarStyle.RETURN_TITLE, "实名认证");
    setContentView(R.layout.activity_real_name);
  }

  private void showFragment(int state) {
    // States 0 and 3 attach the edit fragment and states 1 and 2 attach the view fragment, each
    // under its own tag. Any other value attaches nothing.
    switch (state) {
      case 0:
      case 3:
        attachFragment(R.id.user_auth_container, "RealNameAuth1", RealNameAuthEditFragment::new);
        break;
      case 1:
      case 2:
        attachFragment(R.id.user_auth_container, "RealNameAuth2", RealNameAuthViewFragment::new);
        break;
    }
  }

  /**
   * Supplies the model whose success callback picks and attaches the fragment. Until that load
   * succeeds, the container stays empty.
   */
  @Override protected IModel onCreateModel() {
    return new RealNameAuthModel();
  }
}
