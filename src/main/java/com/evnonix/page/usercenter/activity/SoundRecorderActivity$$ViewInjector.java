/*
 * Binds the recorder page's eleven view fields to views found by ID in a given source, and clears
 * them again. The inject and reset methods must cover the same set of fields.
 */
package com.evnonix.page.usercenter.activity;

import butterknife.ButterKnife;

import com.evnonix.R;

// Generated code from Butter Knife. Do not modify!
public class SoundRecorderActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with the quoted field description when
   * the ID is absent from the source. The cast to the declared widget type must match the layout's
   * view, or a ClassCastException follows.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.page.usercenter.activity.SoundRecorderActivity target, Object source) {
    target.sound_intro1 = (android.widget.Button) finder.findRequiredView(source, R.id.sound_intro1, "field 'sound_intro1'");
    target.sound_intro2 = (android.widget.Button) finder.findRequiredView(source, R.id.sound_intro2, "field 'sound_intro2'");
    target.sound_intro3 = (android.widget.Button) finder.findRequiredView(source, R.id.sound_intro3, "field 'sound_intro3'");
    target.sound_show = (android.widget.Button) finder.findRequiredView(source, R.id.sound_show, "field 'sound_show'");
    target.sound_delete = (android.widget.ImageView) finder.findRequiredView(source, R.id.sound_delete, "field 'sound_delete'");
    target.sound_mic = (android.widget.ImageView) finder.findRequiredView(source, R.id.sound_mic, "field 'sound_mic'");
    target.sound_delete_layout = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.sound_delete_layout, "field 'sound_delete_layout'");
    target.head_image1 = (com.evnonix.view.widget.UserHeadView) finder.findRequiredView(source, R.id.head_image1, "field 'head_image1'");
    target.head_image2 = (com.evnonix.view.widget.UserHeadView) finder.findRequiredView(source, R.id.head_image2, "field 'head_image2'");
    target.head_image3 = (com.evnonix.view.widget.UserHeadView) finder.findRequiredView(source, R.id.head_image3, "field 'head_image3'");
    target.sound_recording = (android.widget.ImageView) finder.findRequiredView(source, R.id.sound_recording, "field 'sound_recording'");
  }

  /**
   * Sets every injected field back to null so the activity no longer holds view references after
   * unbinding. Any field added to inject needs a matching line here.
   */
  public static void reset(com.evnonix.page.usercenter.activity.SoundRecorderActivity target) {
    target.sound_intro1 = null;
    target.sound_intro2 = null;
    target.sound_intro3 = null;
    target.sound_show = null;
    target.sound_delete = null;
    target.sound_mic = null;
    target.sound_delete_layout = null;
    target.head_image1 = null;
    target.head_image2 = null;
    target.head_image3 = null;
    target.sound_recording = null;
  }
}
