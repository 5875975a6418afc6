/*
 * Shows a confirmation dialog with a title, a message, two text buttons and an optional "never
 * remind" checkbox. The setters only store text, and initView applies it in onCreate, so they must
 * be called before the first show. Each button click saves the checkbox state in default shared
 * preferences under the identity key. show() returns early while that saved flag is true, so a
 * prompt dismissed for good stays hidden. Clicks and cancellation report to OnCloseListener with
 * confirm true or false.
 */
package com.telvotec.x3dgame.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.telvotec.x3dgame.R;

public class CommonDialog extends Dialog implements
		android.view.View.OnClickListener {

	private TextView cancelTxt;
	private CheckBox checkNeverRemind;
	private TextView contentTxt;
	    /**
	     * Points to this dialog once initView runs, and the default cancel listener passes it on.
	     */
	    private Dialog dialog;
		 /**
		  * Preference key for the never-remind flag. It is set only by showNeverRemind.
		  */
		 private String identity;
	private OnCloseListener listener;
	private String negativeName;
	private String positiveName;
    private String content;
	private String title;
	private TextView submitTxt;
	private TextView titleTxt;
	private Context mContext;
	/**
	 * Live checkbox state. It is also the fallback when no value is saved yet.
	 */
	private Boolean neverRemind;
	private Boolean showNeverRemind;
	private Boolean cancelable;

	/**
	 * Static, so it is cached from the first instance's context and shared by every later one.
	 */
	private static SharedPreferences sharedPreferences;
	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}

	public CommonDialog(Context context) {
		super(context);
		this.cancelable = true;
		this.neverRemind = false;
		this.showNeverRemind = false;
		this.mContext = context;
	}

	public CommonDialog(Context context, int theme, OnCloseListener listener) {
		super(context, theme);
		this.cancelable = true;
		this.neverRemind = false;
		this.showNeverRemind = false;
		this.mContext = context;
		this.listener = listener;
	}

	public CommonDialog(Context context, int theme, String content) {
		super(context, theme);
		this.cancelable = true;
		this.neverRemind = false;
		this.showNeverRemind = false;
		this.mContext = context;
		this.content = content;
	}

	/**
	 * The only constructor that takes a cancel listener, and initView uses it instead of the
	 * default one.
	 */
	protected CommonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context);
		this.cancelable = cancelable;
		this.cancelListener = cancelListener;
		this.neverRemind = false;
		this.showNeverRemind = false;
		this.mContext = context;
	}

	private DialogInterface.OnCancelListener cancelListener;


	/**
	 * Empty or null button and title strings keep the layout's own text. The message is always
	 * set, even when null.
	 */
	private void initView() {
		dialog = this;
		this.contentTxt = this
				.findViewById(GalvaFenResourceUtils.getId(mContext, "cd_content"));
		this.titleTxt = this
				.findViewById(GalvaFenResourceUtils.getId(mContext, "cd_title"));
		this.submitTxt = this
				.findViewById(GalvaFenResourceUtils.getId(mContext, "cd_submit"));
		this.cancelTxt = this
				.findViewById(GalvaFenResourceUtils.getId(mContext, "cd_cancel"));
		this.checkNeverRemind = this
				.findViewById(GalvaFenResourceUtils.getId(mContext, "cb_nver_remind"));
		this.cancelTxt.setOnClickListener(this);
		this.submitTxt.setOnClickListener(this);
		contentTxt.setText(content);
		 if (!TextUtils.isEmpty(positiveName)) {
		 submitTxt.setText(positiveName);
		 }
		 if (!TextUtils.isEmpty(negativeName)) {
		 cancelTxt.setText(negativeName);
		 }
		 if (!TextUtils.isEmpty(title)) {
		 titleTxt.setText(title);
		 }
		if (this.showNeverRemind) {
			checkNeverRemind.setVisibility(View.VISIBLE);
		} else {
			checkNeverRemind.setVisibility(View.GONE);
		}
		checkNeverRemind
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						neverRemind = isChecked;
					}
				});
		checkNeverRemind.setText(R.string.never_remind);
		setCancelable(this.cancelable);
		// A supplied cancel listener takes over. Otherwise a back-key cancel reports confirm=false
		// to the OnCloseListener.
		if(cancelListener != null) {
			setOnCancelListener(cancelListener);
		}else {
			setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (listener != null) {
						listener.onClick(CommonDialog.this.dialog, false);
					}
				}
			});
		}

	}

	/**
	 * When nothing is saved under identity, this returns the current checkbox state, which is
	 * false until it is ticked.
	 */
	private boolean isNeverRemind() {

			if (sharedPreferences == null) {
				sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(mContext);
			}
			return sharedPreferences.getBoolean(this.identity, neverRemind);
	}

	private void setNeverRemindConfig() {
		if (sharedPreferences == null) {
			sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(mContext);
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(identity, neverRemind);
		// commit writes synchronously, so the flag is stored before the listener runs.
		editor.commit();
	}

	/**
	 * The flag is saved before dispatch on either button. Cancel reports false and closes. Submit
	 * reports true but leaves the dialog open, so the listener must dismiss it. For example,
	 * ticking the box and pressing submit stores true, and every later show() on that identity
	 * does nothing.
	 */
	public void onClick(View v) {
		setNeverRemindConfig();
		if (v.getId() == GalvaFenResourceUtils
				.getId(mContext, "cd_cancel")) {
			if (this.listener != null) {
				listener.onClick(this, false);
			}
			dismiss();
		} else if (v.getId() == GalvaFenResourceUtils
				.getId(mContext, "cd_submit")) {
			if (this.listener != null) {
				listener.onClick(this, true);
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_dialog);
		// Outside touches never cancel, so only the buttons or a back-key cancel close the dialog.
		setCanceledOnTouchOutside(false);
		initView();
	}

	public CommonDialog setMessage(String message) {
		this.content = message;
		return this;
	}

	public CommonDialog setNegativeButton(String message) {
		this.negativeName = message;
		return this;
	}

	public CommonDialog setPositiveButton(String message) {
		this.positiveName = message;
		return this;
	}

	public CommonDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	@Override
	public void show() {
		// When suppressed, no listener call happens either, so callers get no result.
		if (isNeverRemind()) {
			return;
		}
		super.show();
	}

	public CommonDialog showNeverRemind(String identity) {
		this.showNeverRemind = true;
		this.identity =identity;
		return this;
	}
}
