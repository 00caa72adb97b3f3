/*
 * Lays out CompanyBean items three to a row for CompanyChoiceActivity and, when one is tapped,
 * acts on it according to the type given at construction. The constructor packs the flat list into
 * CompanyContainer rows once, and getCount, getItem and getView all work on those rows, so the
 * adapter reflects the list as it was when built. Each getView inflates a new row, fills each of
 * the three slots or hides it, and wires every slot to jumpToCompanyInfo. With type 1 that method
 * returns the company as the activity's result, with type 2 it opens CompanyInfoActivity over the
 * chooser, and with any other type it opens it and finishes the chooser.
 */
package com.evnonix.company.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evnonix.deprecated.ViewHolderAdapter;
import com.evnonix.R;
import com.evnonix.company.activity.CompanyChoiceActivity;
import com.evnonix.company.activity.CompanyInfoActivity;
import com.evnonix.company.model.CompanyBean;
import com.evnonix.utils.StringUtils;

import java.util.ArrayList;

public class CompanyChoiceAdapter extends ViewHolderAdapter {

    /**
     * Held as the concrete activity rather than a plain Context because jumpToCompanyInfo calls
     * setResult, finish and overridePendingTransition on it.
     */
    private CompanyChoiceActivity mContext;
    /**
     * Read only by convertCompanyList in the constructor; later changes to this list are not shown
     * unless a new adapter is built.
     */
    private ArrayList<CompanyBean> list;
    private ArrayList<CompanyContainer> containers;

    /**
     * Chooses the branch in jumpToCompanyInfo: 1, 2, or anything else.
     */
    private int type;

    public CompanyChoiceAdapter(CompanyChoiceActivity context, ArrayList<CompanyBean> list, int type) {
        this.mContext = context;
        this.list = list;
        this.type = type;

        convertCompanyList();
    }

    // Groups the companies into rows of three
    private void convertCompanyList() {
        // Worked example: 7 companies give i = 0, 3, 6 and three rows, [0,1,2], [3,4,5] and [6,
        // empty, empty]; an empty list gives no rows.
        containers = new ArrayList<>();
        for (int i = 0; i < list.size(); i += 3) {
            CompanyContainer container = new CompanyContainer();
            if (list.get(i) != null)
                container.companyLeft = list.get(i);
            // The bounds checks stop the last, partial row from reading past the end; a null entry
            // just leaves its slot null.
            if (i + 1 < list.size() && list.get(i + 1) != null)
                container.companyCenter = list.get(i + 1);
            if (i + 2 < list.size() && list.get(i + 2) != null)
                container.companyRight = list.get(i + 2);
            // A row is added even when all three of its entries are null, which yields a blank
            // row.
            containers.add(container);
        }
    }

    @Override
    public int getCount() {
        // Counts rows, not companies: n companies give n / 3 rounded up, e.g. 7 give 3.
        return containers.size();
    }

    @Override
    public Object getItem(int position) {
        return containers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so no state carries over
        // from a recycled row, at the cost of one inflation per bind.
        convertView = View.inflate(mContext, R.layout.adapter_company_choice, null);

        ImageView adapter_company_choice_icon_left = (ImageView) get(convertView, R.id.adapter_company_choice_icon_left);
        TextView adapter_company_choice_name_left = (TextView) get(convertView, R.id.adapter_company_choice_name_left);
        TextView adapter_company_choice_scale_left = (TextView) get(convertView, R.id.adapter_company_choice_scale_left);

        ImageView adapter_company_choice_icon_center = (ImageView) get(convertView, R.id.adapter_company_choice_icon_center);
        TextView adapter_company_choice_name_center = (TextView) get(convertView, R.id.adapter_company_choice_name_center);
        TextView adapter_company_choice_scale_center = (TextView) get(convertView, R.id.adapter_company_choice_scale_center);

        ImageView adapter_company_choice_icon_right = (ImageView) get(convertView, R.id.adapter_company_choice_icon_right);
        TextView adapter_company_choice_name_right = (TextView) get(convertView, R.id.adapter_company_choice_name_right);
        TextView adapter_company_choice_scale_right = (TextView) get(convertView, R.id.adapter_company_choice_scale_right);

        LinearLayout adapter_company_left = (LinearLayout) get(convertView, R.id.adapter_company_left);
        LinearLayout adapter_company_center = (LinearLayout) get(convertView, R.id.adapter_company_center);
        LinearLayout adapter_company_right = (LinearLayout) get(convertView, R.id.adapter_company_right);

        final CompanyContainer container = containers.get(position);
        // convertCompanyList never stores a null row, so this branch always runs.
        if (container != null) {
            if (container.companyLeft != null) {
                adapter_company_left.setVisibility(View.VISIBLE);

                // Without an icon no image is loaded and the view keeps whatever its layout sets.
                if (!StringUtils.isEmpty(container.companyLeft.icon))
                    Picasso.with(mContext).load(container.companyLeft.icon).into(adapter_company_choice_icon_left);
                adapter_company_choice_name_left.setText(container.companyLeft.companyName);
                // An empty scale is GONE so the label takes no space under the name.
                if (StringUtils.isEmpty(container.companyLeft.scale)) {
                    adapter_company_choice_scale_left.setVisibility(View.GONE);
                } else {
                    adapter_company_choice_scale_left.setVisibility(View.VISIBLE);
                    adapter_company_choice_scale_left.setText(container.companyLeft.scale);
                }
            } else {
                // INVISIBLE, unlike GONE, keeps the slot's space, so in a partial last row the
                // remaining companies stay in their columns.
                adapter_company_left.setVisibility(View.INVISIBLE);
            }

            if (container.companyCenter != null) {
                adapter_company_center.setVisibility(View.VISIBLE);

                if (!StringUtils.isEmpty(container.companyCenter.icon))
                    Picasso.with(mContext).load(container.companyCenter.icon).into(adapter_company_choice_icon_center);
                adapter_company_choice_name_center.setText(container.companyCenter.companyName);
                if (StringUtils.isEmpty(container.companyCenter.scale)) {
                    adapter_company_choice_scale_center.setVisibility(View.GONE);
                } else {
                    adapter_company_choice_scale_center.setVisibility(View.VISIBLE);
                    adapter_company_choice_scale_center.setText(container.companyCenter.scale);
                }
            } else {
                adapter_company_center.setVisibility(View.INVISIBLE);
            }

            if (container.companyRight != null) {
                adapter_company_right.setVisibility(View.VISIBLE);

                if (!StringUtils.isEmpty(container.companyRight.icon))
                    Picasso.with(mContext).load(container.companyRight.icon).into(adapter_company_choice_icon_right);
                adapter_company_choice_name_right.setText(container.companyRight.companyName);
                if (StringUtils.isEmpty(container.companyRight.scale)) {
                    adapter_company_choice_scale_right.setVisibility(View.GONE);
                } else {
                    adapter_company_choice_scale_right.setVisibility(View.VISIBLE);
                    adapter_company_choice_scale_right.setText(container.companyRight.scale);
                }
            } else {
                adapter_company_right.setVisibility(View.INVISIBLE);
            }
        }

        // Each listener rechecks its slot, so tapping an empty slot does nothing.
        adapter_company_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container != null && container.companyLeft != null)
                    jumpToCompanyInfo(container.companyLeft);
            }
        });

        adapter_company_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container != null && container.companyCenter != null)
                    jumpToCompanyInfo(container.companyCenter);
            }
        });

        adapter_company_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container != null && container.companyRight != null)
                    jumpToCompanyInfo(container.companyRight);
            }
        });
        return convertView;
    }

    /**
     * Performs the tapped company's action; every branch does nothing if mContext is null.
     */
    private void jumpToCompanyInfo(CompanyBean bean) {
        if (type == 1) {
            // Return the chosen company to the caller
            if (mContext != null) {
                // The caller reads the chosen company from the "company" extra of the returned
                // result.
                mContext.setResult(Activity.RESULT_OK, new Intent().putExtra("company", bean));
                mContext.finish();
                // Called after finish to replace the default closing animation with the roll and
                // roll_down pair.
                mContext.overridePendingTransition(R.anim.roll, R.anim.roll_down);
            }
        } else if (type == 2) {
            if (mContext != null) {
                Intent intent = new Intent(mContext, CompanyInfoActivity.class);
                intent.putExtra("company", bean);
                // The adapter's type is forwarded under "type" along with the company.
                intent.putExtra("type", type);
                mContext.startActivity(intent);
            }
        } else {
            if (mContext != null) {
                Intent intent = new Intent(mContext, CompanyInfoActivity.class);
                intent.putExtra("company", bean);
                intent.putExtra("type", type);
                mContext.startActivity(intent);
                // For other types the chooser is finished, so Back from the info screen skips it.
                mContext.finish();
            }
        }
    }

    /**
     * One row of three cells; a null field marks an empty cell that getView hides. The private
     * constructor still lets the enclosing adapter create rows.
     */
    class CompanyContainer {
        public CompanyBean companyLeft;
        public CompanyBean companyCenter;
        public CompanyBean companyRight;

        private CompanyContainer() {
        }
    }
}
