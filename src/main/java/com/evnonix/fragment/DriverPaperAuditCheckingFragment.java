/*
 * Shows the two driver document images currently under review. initViews binds both image views,
 * then reads drive_licence for the left one and drive_book for the right one from the account's
 * userCheck. Each non-empty URL is loaded with Picasso, resized to 700 by 500 and centre-cropped.
 */
package com.evnonix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evnonix.deprecated.BaseFragment;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.utils.StringUtils;

public class DriverPaperAuditCheckingFragment extends BaseFragment {
    private ImageView imageLeft;
    private ImageView imageRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_paper_audit_checking, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        imageLeft = (ImageView) view.findViewById(R.id.audit_checking_left);
        imageRight = (ImageView) view.findViewById(R.id.audit_checking_right);
        //获取正在审核的图片数据
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        String left = account.user.userCheck.drive_licence;
        String right = account.user.userCheck.drive_book;
        // An empty URL skips the load, so that image view keeps whatever the layout gives it.
        if (!StringUtils.isEmpty(left)) {
            // Loading is asynchronous; Picasso fills the view when the image arrives.
            Picasso.with(getActivity()).load(left).resize(700, 500).centerCrop().into(imageLeft);
        }
        if (!StringUtils.isEmpty(right)) {
            Picasso.with(getActivity()).load(right).resize(700, 500).centerCrop().into(imageRight);
        }
    }
}
