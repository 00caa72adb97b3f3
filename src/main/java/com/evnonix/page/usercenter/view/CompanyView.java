/*
 * Lets the user enter up to three company names in stacked rows, where a plus button opens the
 * next row and a minus button closes one. buildWithData fills the input fields, and
 * reArrangeLayout then reads all three fields back. It keeps the non-blank trimmed names in list
 * and hands off to showLinearAsList, which picks the visible rows, buttons and texts from the list
 * size and the isNowEmpty flag. Clicks change visibility and text directly without touching list.
 * isThirdShow records whether the third row is open, so the second minus knows whether to pull the
 * third name up.
 */
package com.evnonix.page.usercenter.view;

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
import com.evnonix.utils.StringValidator;

import java.util.ArrayList;

public class CompanyView extends LinearLayout implements View.OnClickListener {
	private LinearLayout firstLinear, secondLinear, thirdLinear;

	private EditText firstEt, secondEt, thirdEt;
	private ImageView firstPlus, secondPlus, secondMinus, thirdMinus;
	/**
	 * True while the third row is open; the second plus and the three-row layouts set it, and
	 * either minus button and the smaller layouts clear it.
	 */
	private boolean isThirdShow = false;
	/**
	 * Set by reArrangeLayout to whether the first field was blank; when true, showLinearAsList
	 * places names from the second row down and leaves the first row empty.
	 */
	private boolean isNowEmpty;

	/**
	 * Non-blank names collected by reArrangeLayout in row order; getList hands out this same
	 * instance.
	 */
	private ArrayList<String> list = new ArrayList<String>();

	public CompanyView(Context context) {
		super(context);
		initViews();
	}

	public CompanyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Passes each of the three fields to DeviceUtils.hideKeyboard, so the keyboard closes
	 * whichever field had focus; every button tap calls this.
	 */
	private void hideKeyboard() {
		DeviceUtils.hideKeyboard(getContext(), (View) firstEt);
		DeviceUtils.hideKeyboard(getContext(), (View) secondEt);
		DeviceUtils.hideKeyboard(getContext(), (View) thirdEt);
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_company_stayed, this);

		firstLinear = (LinearLayout) this.findViewById(R.id.company_first_linear);
		secondLinear = (LinearLayout) this.findViewById(R.id.company_second_linear);
		thirdLinear = (LinearLayout) this.findViewById(R.id.company_third_linear);

		firstEt = (EditText) this.findViewById(R.id.company_first_et);
		secondEt = (EditText) this.findViewById(R.id.company_second_et);
		thirdEt = (EditText) this.findViewById(R.id.company_third_et);

		firstPlus = (ImageView) this.findViewById(R.id.company_first_plus);
		secondPlus = (ImageView) this.findViewById(R.id.company_second_plus);
		secondMinus = (ImageView) this.findViewById(R.id.company_second_minus);
		thirdMinus = (ImageView) this.findViewById(R.id.company_third_minus);

		// Must follow the findViewById calls, because buildWithData and reArrangeLayout write to
		// and read from the bound fields.
		buildWithData(null);

		firstPlus.setOnClickListener(this);
		secondPlus.setOnClickListener(this);
		secondMinus.setOnClickListener(this);
		thirdMinus.setOnClickListener(this);
	}

	/**
	 * 根据列表中有几项显示几项
	 */
	private void showLinearAsList() {
		if (list.size() == 0) {// 空
			firstLinear.setVisibility(View.VISIBLE);
			secondLinear.setVisibility(View.GONE);
			thirdLinear.setVisibility(View.GONE);

			firstPlus.setVisibility(View.VISIBLE);
			firstPlus.setEnabled(true);

			firstEt.setText("");

			isThirdShow = false;
		} else if (list.size() == 1) {
			// Exactly one name. Example: first and second blank, third "B" gives list [B] with
			// isNowEmpty true, so this branch moves B into the second field and clears the third,
			// leaving the first row empty above it.
			if (isNowEmpty) {// 显示两个
				firstLinear.setVisibility(View.VISIBLE);
				secondLinear.setVisibility(View.VISIBLE);
				thirdLinear.setVisibility(View.GONE);

				firstPlus.setVisibility(View.INVISIBLE);
				firstPlus.setEnabled(false);
				secondPlus.setVisibility(View.VISIBLE);
				secondMinus.setVisibility(View.VISIBLE);
				secondPlus.setEnabled(true);
				secondMinus.setEnabled(true);

				secondEt.setText(list.get(0));
				thirdEt.setText("");

				isThirdShow = false;
			} else {// 显示一个
				// Only the first field held a name, so a single row shows and keeps its plus
				// button for adding more.
				firstLinear.setVisibility(View.VISIBLE);
				secondLinear.setVisibility(View.GONE);
				thirdLinear.setVisibility(View.GONE);

				firstPlus.setVisibility(View.VISIBLE);
				firstPlus.setEnabled(true);

				firstEt.setText(list.get(0));

				isThirdShow = false;
			}
		} else if (list.size() == 2) {
			// Two names with the first field blank: they fill the second and third rows, the first
			// row stays empty, and no plus is offered.
			if (isNowEmpty) {// 显示三个
				firstLinear.setVisibility(View.VISIBLE);
				secondLinear.setVisibility(View.VISIBLE);
				thirdLinear.setVisibility(View.VISIBLE);

				firstPlus.setVisibility(View.INVISIBLE);
				firstPlus.setEnabled(false);
				secondPlus.setVisibility(View.INVISIBLE);
				secondMinus.setVisibility(View.VISIBLE);
				secondPlus.setEnabled(false);
				secondMinus.setEnabled(true);
				thirdMinus.setVisibility(View.VISIBLE);
				thirdMinus.setEnabled(true);

				secondEt.setText(list.get(0));
				thirdEt.setText(list.get(1));

				isThirdShow = true;
			} else {// 显示两个
				// First field plus one other: the names pack into the first two rows. Example:
				// first "A", second blank, third "B" gives list [A, B], so B moves into the second
				// field and the third is cleared and hidden.
				firstLinear.setVisibility(View.VISIBLE);
				secondLinear.setVisibility(View.VISIBLE);
				thirdLinear.setVisibility(View.GONE);

				firstPlus.setVisibility(View.INVISIBLE);
				firstPlus.setEnabled(false);
				secondPlus.setVisibility(View.VISIBLE);
				secondMinus.setVisibility(View.VISIBLE);
				secondPlus.setEnabled(true);
				secondMinus.setEnabled(true);

				firstEt.setText(list.get(0));
				secondEt.setText(list.get(1));
				thirdEt.setText("");

				isThirdShow = false;
			}
		} else if (list.size() == 3) {
			// Three names only occur when every field is filled, so isNowEmpty is not checked; all
			// rows show and no plus is offered, which caps the form at three.
			firstLinear.setVisibility(View.VISIBLE);
			secondLinear.setVisibility(View.VISIBLE);
			thirdLinear.setVisibility(View.VISIBLE);

			firstPlus.setVisibility(View.INVISIBLE);
			firstPlus.setEnabled(false);
			secondPlus.setVisibility(View.INVISIBLE);
			secondMinus.setVisibility(View.VISIBLE);
			secondPlus.setEnabled(false);
			secondMinus.setEnabled(true);
			thirdMinus.setVisibility(View.VISIBLE);
			thirdMinus.setEnabled(true);

			firstEt.setText(list.get(0));
			secondEt.setText(list.get(1));
			thirdEt.setText(list.get(2));

			isThirdShow = true;
		}
	}

	/**
	 * Writes up to three names into the fields in order, then calls reArrangeLayout, which
	 * rebuilds list from the fields and overwrites isNowEmpty. A null or empty argument clears
	 * only the first field. A list longer than three matches no branch, so the fields keep their
	 * previous text. The parameter shadows the field list and is not stored.
	 */
	public void buildWithData(ArrayList<String> list) {
		if (CollectionUtils.isEmpty(list)) {
			firstEt.setText("");
			isThirdShow = false;
			isNowEmpty = true;
		} else if (list.size() == 1) {
			firstEt.setText(list.get(0));
			isThirdShow = false;
			isNowEmpty = false;
		} else if (list.size() == 2) {
			firstLinear.setVisibility(View.VISIBLE);
			secondLinear.setVisibility(View.VISIBLE);

			firstEt.setText(list.get(0));
			secondEt.setText(list.get(1));
			isThirdShow = false;
			isNowEmpty = false;
		} else if (list.size() == 3) {
			firstLinear.setVisibility(View.VISIBLE);
			secondLinear.setVisibility(View.VISIBLE);
			thirdLinear.setVisibility(View.VISIBLE);

			firstEt.setText(list.get(0));
			secondEt.setText(list.get(1));
			thirdEt.setText(list.get(2));
			isThirdShow = true;
			isNowEmpty = false;
		}
		reArrangeLayout();
	}

	/**
	 * Returns the live internal list as of the last reArrangeLayout call; button taps and typing
	 * don't update it, so reArrangeLayout has to run before this reflects current input.
	 */
	public ArrayList<String> getList() {
		return list;
	}

	/**
	 * Reports whether the first field was blank at the last reArrangeLayout call.
	 */
	public boolean isNowEmpty() {
		return isNowEmpty;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.company_first_plus:
				// Opens the second row and hides the first plus, so only the newest row offers
				// another add.
				firstPlus.setVisibility(View.INVISIBLE);
				firstPlus.setEnabled(false);
				secondLinear.setVisibility(View.VISIBLE);
				secondPlus.setVisibility(View.VISIBLE);
				secondMinus.setVisibility(View.VISIBLE);
				secondPlus.setEnabled(true);
				secondMinus.setEnabled(true);
				hideKeyboard();
				break;
			case R.id.company_second_plus:
				// Opens the third row; the second plus is hidden because three rows is the limit.
				secondPlus.setVisibility(View.INVISIBLE);
				secondMinus.setVisibility(View.VISIBLE);

				secondPlus.setEnabled(false);
				secondMinus.setEnabled(true);

				isThirdShow = true;
				thirdLinear.setVisibility(View.VISIBLE);
				thirdMinus.setVisibility(View.VISIBLE);

				thirdMinus.setEnabled(true);
				hideKeyboard();

				break;
			case R.id.company_second_minus:
				if (!isThirdShow) {// 如果没显示3rd
					// Only two rows are open: closing the second clears its text so a later
					// reArrangeLayout won't collect it, and the first plus comes back.
					secondLinear.setVisibility(View.GONE);
					firstPlus.setVisibility(View.VISIBLE);
					firstPlus.setEnabled(true);
					secondEt.setText("");
				} else {
					// 3rd上移到2nd,2nd出现加号
					isThirdShow = false;
					// Three rows are open: the third name is copied into the second field before
					// the third is cleared, so removing the middle row keeps the last entry.
					thirdLinear.setVisibility(View.GONE);
					secondPlus.setVisibility(View.VISIBLE);
					secondMinus.setVisibility(View.VISIBLE);

					secondPlus.setEnabled(true);
					secondMinus.setEnabled(true);
					firstPlus.setVisibility(View.INVISIBLE);
					firstPlus.setEnabled(false);
					secondEt.setText(thirdEt.getText().toString());
					thirdEt.setText("");
				}
				hideKeyboard();
				break;
			case R.id.company_third_minus:
				// Clears the third field as well as hiding it, so a later reArrangeLayout doesn't
				// pick up the removed name.
				isThirdShow = false;
				thirdLinear.setVisibility(View.GONE);
				secondPlus.setVisibility(View.VISIBLE);
				secondMinus.setVisibility(View.VISIBLE);

				secondPlus.setEnabled(true);
				secondMinus.setEnabled(true);
				thirdEt.setText("");

				hideKeyboard();
				break;

			default:
				break;
		}
	}

	/**
	 * Reads the three trimmed fields, keeps the non-blank ones in row order, and sets isNowEmpty
	 * from the first field alone, then redraws through showLinearAsList. Example: blank, "A",
	 * blank gives list [A] with isNowEmpty true, so two rows show with A in the second.
	 */
	public void reArrangeLayout() {
		String firstCompanyName = firstEt.getText().toString().trim();
		String secondCompanyName = secondEt.getText().toString().trim();
		String thirdCompanyName = thirdEt.getText().toString().trim();

		// Rebuilt from scratch on each call, so the list never holds more than three names.
		list.clear();
		if (!StringValidator.isBlank((CharSequence) firstCompanyName)) {
			list.add(firstCompanyName);
			isNowEmpty = false;
		} else {
			isNowEmpty = true;
		}

		if (!StringValidator.isBlank((CharSequence) secondCompanyName)) {
			list.add(secondCompanyName);
		}

		if (!StringValidator.isBlank((CharSequence) thirdCompanyName)) {
			list.add(thirdCompanyName);
		}

		showLinearAsList();
	}
}
