/*
 * Edits up to three company names in three stacked rows, each an EditText with plus or minus
 * buttons that reveal, remove or shift rows. Typed text is only gathered when reArrangeLayout
 * runs. It trims the three fields, keeps the non-empty ones in list in row order and records
 * whether the first field was blank. Then showLinearAsList redraws the rows from that list.
 * buildWithData loads values into the fields and ends with the same step, and button clicks change
 * visibility and text but never list.
 */
package com.evnonix.usercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnonix.R;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.DeviceUtils;
import com.evnonix.utils.StringUtils;

import java.util.ArrayList;

public class CompanyView extends LinearLayout implements View.OnClickListener {

    private LinearLayout firstLinear, secondLinear, thirdLinear;
    private EditText firstEt, secondEt, thirdEt;

    private ImageView firstPlus, secondPlus;
    private ImageView secondMinus, thirdMinus;

    /**
     * Whether the third row is visible; the second-row minus button uses it to choose between
     * removing row two and pulling row three up.
     */
    private boolean isThirdShow = false;
    /**
     * Trimmed non-empty field texts in row order, rebuilt on each reArrangeLayout call, so it
     * holds at most three entries.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Set by reArrangeLayout to whether the first field was blank; showLinearAsList then fills
     * rows starting from the second one.
     */
    private boolean isNowEmpty;

    public CompanyView(Context context) {
        super(context);
        initViews();
    }

    public CompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Calls DeviceUtils.hideKeyboard once per field; every click branch ends with it.
     */
    private void hideKeyboard() {
        DeviceUtils.hideKeyboard(getContext(), firstEt);
        DeviceUtils.hideKeyboard(getContext(), secondEt);
        DeviceUtils.hideKeyboard(getContext(), thirdEt);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_company_stayed, this);

        firstLinear = (LinearLayout) findViewById(R.id.company_first_linear);
        secondLinear = (LinearLayout) findViewById(R.id.company_second_linear);
        thirdLinear = (LinearLayout) findViewById(R.id.company_third_linear);

        firstEt = (EditText) findViewById(R.id.company_first_et);
        secondEt = (EditText) findViewById(R.id.company_second_et);
        thirdEt = (EditText) findViewById(R.id.company_third_et);

        firstPlus = (ImageView) findViewById(R.id.company_first_plus);
        secondPlus = (ImageView) findViewById(R.id.company_second_plus);
        secondMinus = (ImageView) findViewById(R.id.company_second_minus);
        thirdMinus = (ImageView) findViewById(R.id.company_third_minus);

        // Must follow the lookups above because it writes to the fields; with null it clears the
        // first field and leaves a single visible row.
        buildWithData(null);

        firstPlus.setOnClickListener(this);
        secondPlus.setOnClickListener(this);
        secondMinus.setOnClickListener(this);
        thirdMinus.setOnClickListener(this);
    }

    /**
     * Redraws the rows from list and isNowEmpty as just set by reArrangeLayout. A plus button is
     * hidden and disabled whenever the row after it is already shown.
     */
    private void showLinearAsList() {
        if (list.size() == 0) {
            firstLinear.setVisibility(VISIBLE);
            secondLinear.setVisibility(GONE);
            thirdLinear.setVisibility(GONE);
            firstPlus.setVisibility(VISIBLE);
            firstPlus.setEnabled(true);
            firstEt.setText("");
            isThirdShow = false;
        } else if (list.size() == 1) {
            // First field blank and one value found in row two or three: it goes into row two, row
            // one is left as is, and row three is cleared. E.g. texts "", "", "C" put C in row
            // two.
            if (isNowEmpty) {
                firstLinear.setVisibility(VISIBLE);
                secondLinear.setVisibility(VISIBLE);
                thirdLinear.setVisibility(GONE);
                firstPlus.setVisibility(INVISIBLE);
                firstPlus.setEnabled(false);
                secondPlus.setVisibility(VISIBLE);
                secondMinus.setVisibility(VISIBLE);
                secondPlus.setEnabled(true);
                secondMinus.setEnabled(true);
                secondEt.setText(list.get(0));
                thirdEt.setText("");
                isThirdShow = false;
            } else {
                firstLinear.setVisibility(VISIBLE);
                secondLinear.setVisibility(GONE);
                thirdLinear.setVisibility(GONE);
                firstPlus.setVisibility(VISIBLE);
                firstPlus.setEnabled(true);
                firstEt.setText(list.get(0));
                isThirdShow = false;

            }
        } else if (list.size() == 2) {
            // First field blank but rows two and three both filled; they keep their values and all
            // three rows show.
            if (isNowEmpty) {
                firstLinear.setVisibility(VISIBLE);
                secondLinear.setVisibility(VISIBLE);
                thirdLinear.setVisibility(VISIBLE);
                firstPlus.setVisibility(INVISIBLE);
                firstPlus.setEnabled(false);
                secondPlus.setVisibility(INVISIBLE);
                secondMinus.setVisibility(VISIBLE);
                secondPlus.setEnabled(false);
                secondMinus.setEnabled(true);
                thirdMinus.setVisibility(VISIBLE);
                thirdMinus.setEnabled(true);
                secondEt.setText(list.get(0));
                thirdEt.setText(list.get(1));
                isThirdShow = true;
            } else {
                firstLinear.setVisibility(VISIBLE);
                secondLinear.setVisibility(VISIBLE);
                thirdLinear.setVisibility(GONE);
                firstPlus.setVisibility(INVISIBLE);
                firstPlus.setEnabled(false);
                secondPlus.setVisibility(VISIBLE);
                secondMinus.setVisibility(VISIBLE);
                secondPlus.setEnabled(true);
                secondMinus.setEnabled(true);
                firstEt.setText(list.get(0));
                secondEt.setText(list.get(1));
                thirdEt.setText("");
                isThirdShow = false;
            }
        } else if (list.size() == 3) {
            firstLinear.setVisibility(VISIBLE);
            secondLinear.setVisibility(VISIBLE);
            thirdLinear.setVisibility(VISIBLE);
            firstPlus.setVisibility(INVISIBLE);
            firstPlus.setEnabled(false);
            secondPlus.setVisibility(INVISIBLE);
            secondMinus.setVisibility(VISIBLE);
            secondPlus.setEnabled(false);
            secondMinus.setEnabled(true);
            thirdMinus.setVisibility(VISIBLE);
            thirdMinus.setEnabled(true);
            firstEt.setText(list.get(0));
            secondEt.setText(list.get(1));
            thirdEt.setText(list.get(2));

            isThirdShow = true;
        }
    }

    /**
     * Writes up to three values into the fields, then reArrangeLayout recomputes list and
     * isNowEmpty from the texts, overriding the flags set here. One value only replaces the first
     * field. More than three values match no branch. In both cases the remaining fields keep their
     * earlier text before the re-layout.
     */
    public void buildWithData(ArrayList<String> data) {
        if (CollectionUtils.isEmpty(data)) {
            firstEt.setText("");
            isThirdShow = false;
            isNowEmpty = true;
        } else if (data.size() == 1) {
            firstEt.setText(data.get(0));
            isThirdShow = false;
            isNowEmpty = false;
        } else if (data.size() == 2) {
            firstLinear.setVisibility(VISIBLE);
            secondLinear.setVisibility(VISIBLE);
            firstEt.setText(data.get(0));
            secondEt.setText(data.get(1));
            isThirdShow = false;
            isNowEmpty = false;
        } else if (data.size() == 3) {
            firstLinear.setVisibility(VISIBLE);
            secondLinear.setVisibility(VISIBLE);
            thirdLinear.setVisibility(VISIBLE);
            firstEt.setText(data.get(0));
            secondEt.setText(data.get(1));
            thirdEt.setText(data.get(2));
            isThirdShow = true;
            isNowEmpty = false;
        }
        reArrangeLayout();
    }

    /**
     * Returns the internal list itself, as of the last reArrangeLayout call rather than the live
     * field text; the next call clears and refills it.
     */
    public ArrayList<String> getList() {
        return list;
    }

    public boolean isNowEmpty() {
        return isNowEmpty;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_first_plus:
                firstPlus.setVisibility(INVISIBLE);
                firstPlus.setEnabled(false);
                secondLinear.setVisibility(VISIBLE);
                secondPlus.setVisibility(VISIBLE);
                secondMinus.setVisibility(VISIBLE);
                secondPlus.setEnabled(true);
                secondMinus.setEnabled(true);
                hideKeyboard();
                break;
            case R.id.company_second_plus:
                secondPlus.setVisibility(INVISIBLE);
                secondMinus.setVisibility(VISIBLE);
                secondPlus.setEnabled(false);
                secondMinus.setEnabled(true);
                isThirdShow = true;
                thirdLinear.setVisibility(VISIBLE);
                thirdMinus.setVisibility(VISIBLE);
                thirdMinus.setEnabled(true);
                hideKeyboard();
                break;
            // With no third row, row two is hidden and its text cleared. With a third row, row
            // three's text moves up into row two and row three is hidden, so row two's old value
            // is the one dropped.
            case R.id.company_second_minus:
                if (!isThirdShow) {
                    secondLinear.setVisibility(GONE);
                    firstPlus.setVisibility(VISIBLE);
                    firstPlus.setEnabled(true);
                    secondEt.setText("");
                } else {
                    isThirdShow = false;
                    thirdLinear.setVisibility(GONE);
                    secondPlus.setVisibility(VISIBLE);
                    secondMinus.setVisibility(VISIBLE);
                    secondPlus.setEnabled(true);
                    secondMinus.setEnabled(true);
                    firstPlus.setVisibility(INVISIBLE);
                    firstPlus.setEnabled(false);
                    secondEt.setText(thirdEt.getText().toString());
                    thirdEt.setText("");
                }
                hideKeyboard();
                break;
            // Hides and clears row three and gives row two back its plus button.
            case R.id.company_third_minus:
                isThirdShow = false;
                thirdLinear.setVisibility(GONE);
                secondPlus.setVisibility(VISIBLE);
                secondMinus.setVisibility(VISIBLE);
                secondPlus.setEnabled(true);
                secondMinus.setEnabled(true);
                thirdEt.setText("");
                hideKeyboard();
                break;
        }
    }

    /**
     * Must run before getList or isNowEmpty reflect user edits. isNowEmpty depends only on the
     * first field: texts "", "B", "" give list [B] with isNowEmpty true.
     */
    public void reArrangeLayout() {
        String firstString = firstEt.getText().toString().trim();
        String secondString = secondEt.getText().toString().trim();
        String thirdString = thirdEt.getText().toString().trim();
        list.clear();
        if (!StringUtils.isEmpty(firstString)) {
            list.add(firstString);
            isNowEmpty = false;
        } else {
            isNowEmpty = true;
        }
        if (!StringUtils.isEmpty(secondString)) {
            list.add(secondString);
        }
        if (!StringUtils.isEmpty(thirdString)) {
            list.add(thirdString);
        }
        showLinearAsList();
    }
}
