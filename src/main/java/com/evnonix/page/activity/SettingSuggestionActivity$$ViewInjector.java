/*
 * Binds the suggestion screen's text field and send button from a view source into the activity's
 * fields, and sets both back to null on reset.
 */
package com.evnonix.page.activity;

import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.evnonix.R;

public class SettingSuggestionActivity$$ViewInjector {
  /**
   * Both lookups are required, so a layout missing either id makes the finder fail instead of
   * leaving a field null.
   */
  public static void inject(ButterKnife.Finder finder, final com.evnonix.page.activity.SettingSuggestionActivity target, Object source) {
    target.mEditTextSuggestion = (EditText) finder.findRequiredView(source, R.id.et_suggestion, "field 'mEditTextSuggestion'");
    target.mButtonSend = (Button) finder.findRequiredView(source, R.id.btn_send, "field 'mButtonSend'");
  }

  public static void reset(com.evnonix.page.activity.SettingSuggestionActivity target) {
    target.mEditTextSuggestion = null;
    target.mButtonSend = null;
  }
}
