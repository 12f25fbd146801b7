/*
 * Connects SelectChannelActivity's bound view fields and its onViewClicked handler to the inflated
 * layout, and undoes both in unbind. Five clickable views each get a DebouncingOnClickListener
 * that forwards to onViewClicked. They are also kept in fields so unbind can detach the listeners.
 * The show-mode view is bound only for its click and sets no activity field.
 */
package com.taltalia.eye.device.view;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;

public class SelectChannelActivity_ViewBinding implements Unbinder {
	private SelectChannelActivity activity;
	/**
	 * These five views are held only so unbind can remove their click listeners.
	 */
	private View viewIvBack;
	private View viewIvAdd;
	private View viewIvConfirm;
	private View viewBtToPreview;
	private View viewLlShowMode;

	@UiThread
	public SelectChannelActivity_ViewBinding(final SelectChannelActivity activity, View source) {
		this.activity = activity;

		View view;
		view = Utils.findRequiredView(source, R.id.device_iv_back, "field 'ivBack' and method 'onViewClicked'");
		activity.ivBack = Utils.castView(view, R.id.device_iv_back, "field 'ivBack'", ImageView.class);
		viewIvBack = view;
		// The debouncing listener ignores a click that arrives too soon after an earlier one
		// before forwarding to onViewClicked.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.device_iv_add, "field 'ivAdd' and method 'onViewClicked'");
		activity.ivAdd = Utils.castView(view, R.id.device_iv_add, "field 'ivAdd'", ImageView.class);
		viewIvAdd = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.device_iv_confirm, "field 'ivConfirm' and method 'onViewClicked'");
		activity.ivConfirm = Utils.castView(view, R.id.device_iv_confirm, "field 'ivConfirm'", ImageView.class);
		viewIvConfirm = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.onViewClicked(v);
			}
		});
		activity.rgOption = Utils.findRequiredViewAsType(source, R.id.device_rg_option, "field 'rgOption'", RadioGroup.class);
		activity.rbOptionDevice = Utils.findRequiredViewAsType(source, R.id.device_rb_option_channel_list, "field 'rbOptionDevice'", RadioButton.class);
		activity.rbOptionCollectChannel = Utils.findRequiredViewAsType(source, R.id.device_rb_option_collect_channel, "field 'rbOptionCollectChannel'", RadioButton.class);
		activity.ivShowMode = Utils.findRequiredViewAsType(source, R.id.device_iv_show_mode, "field 'ivShowMode'", ImageView.class);
		activity.elvChannelList = Utils.findRequiredViewAsType(source, R.id.device_elv_channel_list, "field 'elvChannelList'", ExpandableListView.class);
		view = Utils.findRequiredView(source, R.id.device_bt_to_preview, "field 'btToPreview' and method 'onViewClicked'");
		activity.btToPreview = Utils.castView(view, R.id.device_bt_to_preview, "field 'btToPreview'", Button.class);
		viewBtToPreview = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.onViewClicked(v);
			}
		});
		activity.llParent = Utils.findRequiredViewAsType(source, R.id.device_ll_select_channel_parent, "field 'llParent'", LinearLayout.class);
		// This view is looked up only to attach the click handler; the activity has no field for
		// it.
		view = Utils.findRequiredView(source, R.id.device_ll_show_mode, "method 'onViewClicked'");
		viewLlShowMode = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.onViewClicked(v);
			}
		});
	}

	/**
	 * Overrides must call this method. A second call throws because activity is already null.
	 */
	@CallSuper
	@Override
	public void unbind() {
		SelectChannelActivity activity = this.activity;
		if (activity == null) throw new IllegalStateException("Bindings already cleared.");
		this.activity = null;
		// Nulling the fields stops the activity from holding views after unbinding.
		activity.ivBack = null;
		activity.ivAdd = null;
		activity.ivConfirm = null;
		activity.rgOption = null;
		activity.rbOptionDevice = null;
		activity.rbOptionCollectChannel = null;
		activity.ivShowMode = null;
		activity.elvChannelList = null;
		activity.btToPreview = null;
		activity.llParent = null;

		// Detaching each listener releases the anonymous listener, which captures the activity.
		viewIvBack.setOnClickListener(null);
		viewIvBack = null;
		viewIvAdd.setOnClickListener(null);
		viewIvAdd = null;
		viewIvConfirm.setOnClickListener(null);
		viewIvConfirm = null;
		viewBtToPreview.setOnClickListener(null);
		viewBtToPreview = null;
		viewLlShowMode.setOnClickListener(null);
		viewLlShowMode = null;
	}
}
