/*
 * Wraps an EmotionPicker in an AlertDialog with no window background. Confirming passes the
 * selected label and its array index to the registered listener, if any, then dismisses, while
 * cancelling only dismisses.
 */
package com.evnonix.view.widget.textpicker;

import android.app.AlertDialog;
import android.content.Context;

import com.evnonix.R;

public class EmotionPickerDialog extends AlertDialog {
    private EmotionPicker emotionPicker;
    private OnEmotionSetListener onDriveAgeSetListener;

    public EmotionPickerDialog(Context context) {
        super(context);
        emotionPicker = new EmotionPicker(context);
        setView(emotionPicker, 0, 0, 0, 0);
        getWindow().setBackgroundDrawable(null);
        // The yes and no views come from the picker's layout, so that layout must contain both ids
        // or findViewById returns null here.
        emotionPicker.findViewById(R.id.yes).setOnClickListener(v -> {
            if (onDriveAgeSetListener != null) {
                onDriveAgeSetListener.onEmotionSet(EmotionPickerDialog.this, emotionPicker.getCurrentValue(), emotionPicker.getDriveAge());
            }
            dismiss();
        });
        emotionPicker.findViewById(R.id.no).setOnClickListener(v -> dismiss());
    }

    public void setOnEmotionSetListener(OnEmotionSetListener onDriveAgeSetListener) {
        this.onDriveAgeSetListener = onDriveAgeSetListener;
    }

    public interface OnEmotionSetListener {
        void onEmotionSet(AlertDialog datePickerDialog, String value, int index);
    }
}
