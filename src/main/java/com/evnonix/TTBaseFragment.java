/*
 * Fragment counterpart of the activity helpers: a typed view lookup that delegates to
 * ViewUtils.findView, plus short toasts showing either a given string or the text ErrorMessages
 * derives from a throwable.
 */
package com.evnonix;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.ViewUtils;

public class TTBaseFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Try to get view from a view
     *
     * @param view
     * @param id
     * @return view
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        return (T) ViewUtils.findView(view, id);
    }

    public void showToast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(Throwable t) {
        toast(ErrorMessages.getMessage(t), Toast.LENGTH_SHORT);
    }

}
