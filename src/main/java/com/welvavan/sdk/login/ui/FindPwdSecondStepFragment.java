/*
 * Second page of the password-recovery pager, showing the phone number that FindPwdHelper holds.
 * Each time the page is selected it shows or hides the phone row depending on whether that number
 * is empty. The next button moves the hosting FindPwdActivity to child 2 only while the row is
 * visible. The dialog manager lives from onCreateView until onDestroyView.
 */
package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.framework.base.widget.dialog.DialogManager;
import com.welvavan.sdk.framework.base.widget.pager.PagerFragment;
import com.welvavan.sdk.login.utils.FindPwdHelper;

public class FindPwdSecondStepFragment extends PagerFragment {
	
	private static final String TAG = "FindPwdSecondStepFragment";
	private FindPwdActivity mActivity;
	DialogManager mDialog;
	
	private FindPwdSecondStepFragment mSelf;
	private View mRlyPhone;
	private TextView mPhone;
	
	public static FindPwdSecondStepFragment getInstance() {
		return new FindPwdSecondStepFragment();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelf = this;
		// The cast requires the host to be a FindPwdActivity; any other host throws
		// ClassCastException here.
		mActivity = (FindPwdActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDialog = new DialogManager(getActivity());
		int layout = HResources.layout("hlx_fragment_password_step_2");
		int id_rly_phone = HResources.id("rly_phone");
		int id_tv_phone = HResources.id("tv_phone");
		int id_tv_next = HResources.id("tv_next");
		View v = inflater.inflate(layout, container, false);
		mPhone = v.findViewById(id_tv_phone);
		mRlyPhone = v.findViewById(id_rly_phone);
		v.findViewById(id_tv_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no phone number the row is hidden, so the button does nothing.
				if (mRlyPhone.getVisibility() == View.VISIBLE) {
					submitPhone();	
				}
			}
		});
		getArguments();
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mDialog != null) {
			mDialog.dismissDialog();
			mDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Re-reads the phone on every selection, so a number set on an earlier page is picked up. It
	 * uses views from onCreateView, so that must have run first.
	 */
	@Override
	public void onSelected(int pagerIndex) {
		super.onSelected(pagerIndex);
		if (UtilsFunction.empty(FindPwdHelper.getInstance().getPhone())) {
			mRlyPhone.setVisibility(View.GONE);
		} else {
			mPhone.setText(FindPwdHelper.getInstance().getPhone());
			mRlyPhone.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hiding dismisses the dialog entirely, and both branches do nothing once onDestroyView has
	 * cleared mDialog.
	 */
	public void showLoading(boolean show){
        if (show) {
            if(mDialog != null)
                mDialog.showProgressDialog(getActivity(), "正在处理...", false);
        } else {
            if(mDialog != null)
                mDialog.dismissDialog();
        }
    }
	
	/**
	 * Asks the host activity to show its child page at index 2.
	 */
	private void submitPhone() {
		mActivity.showChild(2);
	}
}
