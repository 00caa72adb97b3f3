/*
 * Two-tab home screen that swaps a driver child fragment and a passenger child fragment inside
 * home_frame_container. The chosen tab is saved through AppUtils.setHomeTab on click and read back
 * in onResume, so the last choice is shown again. Each show method recolors both buttons, detaches
 * the other child by tag and adds or reattaches the chosen one, so a hidden tab keeps its fragment
 * instance. onDetach uses reflection to clear the support Fragment's private child manager.
 */
package com.evnonix;

import com.evnonix.deprecated.BaseFragment;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonix.fragment.HomeDriverFragment;
import com.evnonix.fragment.HomePassengerFragment;
import com.evnonix.utils.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Compared only with the value from AppUtils.getHomeTab; any stored value other than
   * driverTabId, including one never set, shows the passenger tab.
   */
  public static int passengerTabId = 102;
  public static int driverTabId = 101;
  
  HomeDriverFragment driverFragment;
  HomePassengerFragment passengerFragment;
  
  TextView passengerButton;
  TextView driverButton;

  /**
   * Written on each click but never read in this class; the saved tab in AppUtils is what onResume
   * uses.
   */
  private int selectedTab = 0;

  ArrayList<Fragment> fragments = new ArrayList<Fragment>();
  
  private void showPassengerTab(){
    
    driverButton.setTextColor(getResources().getColor(R.color.c));
    passengerButton.setTextColor(getResources().getColor(R.color.white));
    
    driverButton.setBackgroundColor(getResources().getColor(R.color.home_button_background_gray));
    passengerButton.setBackgroundColor(getResources().getColor(R.color.a));
    
    // Child fragments are found by their "driver" and "passenger" tags, so an instance kept by the
    // child manager is reused rather than built again.
    driverFragment = (HomeDriverFragment) getChildFragmentManager().findFragmentByTag("driver");
    
    if(driverFragment != null) {
      // commitAllowingStateLoss does not throw when the state is already saved, but such a change
      // can be lost when the state is restored.
      getChildFragmentManager().beginTransaction().detach(driverFragment).commitAllowingStateLoss();
    }
    
    passengerFragment = (HomePassengerFragment) getChildFragmentManager().findFragmentByTag("passenger");
    
    if(passengerFragment == null) {
      passengerFragment = new HomePassengerFragment();
      
      getChildFragmentManager().beginTransaction().add(R.id.home_frame_container, passengerFragment, "passenger").commitAllowingStateLoss();
    } else {
      // A detached fragment reports isVisible as false, so it is reattached here; a visible one is
      // left alone.
      if(!passengerFragment.isVisible()) {
        getChildFragmentManager().beginTransaction().attach(passengerFragment).commitAllowingStateLoss();
      }
    }
  }
  
  private void showDriverTab(){
    
    driverButton.setTextColor(getResources().getColor(R.color.white));
    passengerButton.setTextColor(getResources().getColor(R.color.c));
    
    driverButton.setBackgroundColor(getResources().getColor(R.color.a));
    passengerButton.setBackgroundColor(getResources().getColor(R.color.home_button_background_gray));
    
    passengerFragment = (HomePassengerFragment) getChildFragmentManager().findFragmentByTag("passenger");
    
    if(passengerFragment != null) {
      getChildFragmentManager().beginTransaction().detach(passengerFragment).commitAllowingStateLoss();
    }
    
    driverFragment = (HomeDriverFragment) getChildFragmentManager().findFragmentByTag("driver");
    
    // Same steps as the passenger tab with the roles swapped: the driver fragment is added under
    // the "driver" tag the first time and reattached after that.
    if(driverFragment == null) {
      driverFragment = new HomeDriverFragment();
      
      getChildFragmentManager().beginTransaction().add(R.id.home_frame_container, driverFragment, "driver").commitAllowingStateLoss();
    } else {
      if(!driverFragment.isVisible()) {
        getChildFragmentManager().beginTransaction().attach(driverFragment).commitAllowingStateLoss();
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.home_passenger:
        selectedTab = passengerTabId;
        AppUtils.setHomeTab(selectedTab);
        showPassengerTab();
        break;
        
      case R.id.home_driver:
        selectedTab = driverTabId;
        AppUtils.setHomeTab(selectedTab);
        showDriverTab();
        break;

      default:
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    // Inflated with a null parent, so layout parameters on the root of fragment_home are not
    // applied.
    View homeLayout = inflater.inflate(R.layout.fragment_home, null);

    passengerButton = (TextView) homeLayout.findViewById(R.id.home_passenger);
    driverButton = (TextView) homeLayout.findViewById(R.id.home_driver);
    
    
    return homeLayout;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Reset the child fragment manager through reflection.
    try {
      // Clearing the private field makes the next getChildFragmentManager call after reattaching
      // build a fresh manager instead of one tied to the old host; if the field does not exist,
      // the RuntimeException below crashes the app.
      Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
      childFragmentManager.setAccessible(true);
      childFragmentManager.set(this, null);
    } catch (NoSuchFieldException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    
    // The tab is restored before the listeners are set, so a click cannot arrive before the
    // initial tab is shown.
    if(AppUtils.getHomeTab() == driverTabId) {
      showDriverTab();
    } else {
      showPassengerTab();
    }
    
    // Set again on every resume; each call replaces the same listener on the two buttons.
    passengerButton.setOnClickListener(this);
    driverButton.setOnClickListener(this);
  }
  
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }
}
