/*
 * Builds and shows the reader's modal prompts: pay, order, network check, purchase, batch, score,
 * a progress spinner and a loading spinner. Each dialog lives in its own field, which the listener
 * classes in this package read to dismiss it and sometimes clear it. The pay, order, check,
 * purchase, batch and score methods share one pattern: skip when the context is a finishing
 * Activity, dismiss whatever dialog the field still holds, inflate a layout, stretch the window to
 * screen width, show it, then fill texts and attach listeners. Results go back to callers as
 * messages that the listeners post to the caller's Handler. Access goes through one static
 * instance, so each field holds only the latest dialog of its kind.
 */
package com.bridetra.coolreader.download;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.entity.BookChapterEntity;
import com.bridetra.coolreader.entity.BookDetailEntity;
import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.ui.CommonDialog;
import com.bridetra.coolreader.util.ReaderUtils;

import java.util.List;

public class DialogManager {

	/**
	 * The shared instance: getInstance returns it and every listener holds it as manager, so all
	 * screens share one slot per dialog kind.
	 */
	public static DialogManager instance = new DialogManager();

	/**
	 * Package-visible so the listeners can dismiss it; several of them also set it to null
	 * afterwards.
	 */
	Dialog payDialog;

	Dialog orderDialog;

	Dialog checkDialog;

	Dialog purchaseDialog;

	Dialog batchDialog;

	Dialog scoreDialog;

	/**
	 * Touched only by showLoading and dismissLoading; null means no loading dialog is held.
	 */
	private Dialog loadingDialog = null;

	/**
	 * Set by showProgress and cleared by hideProgress; ProgressKeyListener dismisses it directly
	 * when back is pressed.
	 */
	ProgressDialog progressDialog;

	public static DialogManager getInstance() {
		return instance;
	}

	/**
	 * Stretches the dialog's window to the full display width, in pixels. A 1080-pixel-wide screen
	 * gives width 1080. The context is cast to Activity without a check, so it must be one; a null
	 * context skips the resize.
	 */
	private void fitDialogWidth(Context context, Dialog dialog) {
		if (!ReaderUtils.isEmptyObject(context)) {
			Display d = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = d.getWidth();
			dialog.getWindow().setAttributes(params);
		}
	}

	/**
	 * Builds a new ProgressDialog on each call, with the please_wait message and no title bar.
	 */
	public void showProgress(final Context context) {
		// A dialog the field already holds is closed first.
		hideProgress(context);
		progressDialog = new ProgressDialog(context);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage(context.getString(R.string.please_wait));
		progressDialog.setIndeterminate(false);
		// Back may cancel it, but a touch outside does not.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// Attached after show; the listener keeps this manager and the context so it can finish
		// the reader when back is pressed.
		progressDialog.setOnKeyListener(new ProgressKeyListener(this, context));
	}

	/**
	 * Closes the dialog that showProgress opened, if it is still showing.
	 */
	public void hideProgress(Context context) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next showProgress always starts
		// from null.
		progressDialog = null;
	}

	/**
	 * A free read from the book detail is loaded from the network: show the wait dialog until
	 * hideProgress closes it.
	 */
	public void openFreeRead(Context context) {
		showProgress(context);
	}

	/**
	 * Shows the single-chapter purchase prompt for chapter and book; finishActivity decides
	 * whether back also closes the reader.
	 */
	public void showPayDialog(final Context context, final Handler handler,
			final BookChapterEntity chapter, final BookDetailEntity book,
			final boolean finishActivity) {
		// Runs when the context is not an Activity, or is an Activity that is not finishing; the
		// other show methods use the same guard.
		if (!(context instanceof Activity)
				|| !((Activity) context).isFinishing()) {
			// The old dialog is only dismissed before the field is overwritten, so repeated calls
			// leave one pay dialog on screen.
			if (null != payDialog) {
				if (payDialog.isShowing())
					payDialog.dismiss();
			}
			payDialog = new Dialog(context);
			payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View rootView = LayoutInflater.from(context).inflate(
					R.layout.alert_dialog, null);
			payDialog.setContentView(rootView);
			fitDialogWidth(context, payDialog);
			payDialog.show();
			// Replaces the window's default background with a transparent one, so only the
			// inflated layout is drawn.
			payDialog.getWindow()
					.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			TextView title = (TextView) rootView
					.findViewById(R.id.dialog_title);
			ImageView close = (ImageView) rootView
					.findViewById(R.id.dialog_close);
			RelativeLayout contentLayout = (RelativeLayout) rootView
					.findViewById(R.id.content_layout);
			TextView label = (TextView) rootView.findViewById(R.id.label);
			TextView content = (TextView) rootView.findViewById(R.id.content);
			LinearLayout confirmLayout = (LinearLayout) rootView
					.findViewById(R.id.confirm_layout);
			LinearLayout cancelLayout = (LinearLayout) rootView
					.findViewById(R.id.cancel_layout);
			TextView confirmText = (TextView) rootView
					.findViewById(R.id.confirm_text);

			contentLayout.setVisibility(View.VISIBLE);
			// With the cancel area hidden, the confirm area and the close icon are the only
			// controls.
			cancelLayout.setVisibility(View.GONE);

			title.setText(R.string.purchase_title);
			confirmText.setText(R.string.purchase_single_str2);

			// Cost stays 0 when getAuthor is empty. Otherwise the string is parsed as a float, so
			// "2.5" gives 2.5, and a non-numeric string throws NumberFormatException out of this
			// method.
			float cost = 0;
			if (!ReaderUtils.isEmptyString(book.getAuthor())) {
				cost = Float.valueOf(book.getAuthor());
			}
			// The format receives the chapter name, a count of 1 and the formatted cost, in that
			// order.
			content.setText(String.format(
					context.getString(R.string.purchase_single_str),
					chapter.getName(), 1, ReaderUtils.formatNumber(cost)));
			// The confirm area posts message 106 through PayCancelClickListener, and the close
			// icon closes the reader through PayCloseClickListener.
			confirmLayout.setOnClickListener(new PayCancelClickListener(this,
					handler));
			close.setOnClickListener(new PayCloseClickListener(this, context));

			// Back dismisses and clears payDialog, and when finishActivity is true it also closes
			// the reader.
			payDialog.setOnKeyListener(new PayKeyListener(this,
					finishActivity, context));

		}
	}

	/**
	 * Shows the order prompt with the not_sign text; its buttons report back only through handler.
	 */
	public void showOrderDialog(final Context context, final Handler handler,
			final LocalBook book) {
		if (!(context instanceof Activity)
				|| !((Activity) context).isFinishing()) {
			if (null != orderDialog) {
				if (orderDialog.isShowing())
					orderDialog.dismiss();
			}
			orderDialog = new Dialog(context);
			orderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View rootView = LayoutInflater.from(context).inflate(
					R.layout.alert_dialog, null);
			orderDialog.setContentView(rootView);
			fitDialogWidth(context, orderDialog);
			orderDialog.show();
			orderDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			TextView title = (TextView) rootView
					.findViewById(R.id.dialog_title);
			ImageView close = (ImageView) rootView
					.findViewById(R.id.dialog_close);

			TextView content = (TextView) rootView.findViewById(R.id.content);
			LinearLayout confirmLayout = (LinearLayout) rootView
					.findViewById(R.id.confirm_layout);
			TextView confirmText = (TextView) rootView
					.findViewById(R.id.confirm_text);
			LinearLayout cancelLayout = (LinearLayout) rootView
					.findViewById(R.id.cancel_layout);
			TextView cancelText = (TextView) rootView
					.findViewById(R.id.cancel_text);

			content.setText(R.string.not_sign);
			cancelLayout.setVisibility(View.GONE);

			title.setText(R.string.confirm_order);
			confirmText.setText(R.string.confirm_order);
			cancelText.setText(R.string.retry);
			// Confirm posts 109, but only if a handler was given; the close icon posts 200 through
			// OrderRetryClickListener, which needs a non-null handler.
			confirmLayout.setOnClickListener(new OrderCancelClickListener(this,
					handler));
			close.setOnClickListener(new OrderRetryClickListener(this, handler));

		}
	}

	/**
	 * Shows the network tip with a checkbox; url is passed on only to the confirm listener.
	 */
	public void showCheckDialog(final Context context, final Handler handler,
			final String url) {
		if (!(context instanceof Activity)
				|| !((Activity) context).isFinishing()) {
			if (null != checkDialog) {
				if (checkDialog.isShowing())
					checkDialog.dismiss();
			}
			checkDialog = new Dialog(context);
			checkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			final View rootView = LayoutInflater.from(context).inflate(
					R.layout.alert_dialog, null);
			checkDialog.setContentView(rootView);
			fitDialogWidth(context, checkDialog);
			checkDialog.show();
			checkDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			TextView title = (TextView) rootView
					.findViewById(R.id.dialog_title);
			ImageView close = (ImageView) rootView
					.findViewById(R.id.dialog_close);
			RelativeLayout contentLayout = (RelativeLayout) rootView
					.findViewById(R.id.content_layout);
			TextView label = (TextView) rootView.findViewById(R.id.label);
			TextView content = (TextView) rootView.findViewById(R.id.content);
			LinearLayout checkLayout = (LinearLayout) rootView
					.findViewById(R.id.check_text_layout);
			CheckBox checkBox = (CheckBox) rootView
					.findViewById(R.id.checkbox_text);

			title.setText(R.string.network_tip);
			contentLayout.setVisibility(View.VISIBLE);
			// Makes the checkbox row visible; CheckBoxConfirmClickListener reads its state when
			// confirm is clicked.
			checkLayout.setVisibility(View.VISIBLE);

			content.setText(R.string.network_tip_one);

			LinearLayout confirmLayout = (LinearLayout) rootView
					.findViewById(R.id.confirm_layout);
			TextView confirmText = (TextView) rootView
					.findViewById(R.id.confirm_text);
			LinearLayout cancelLayout = (LinearLayout) rootView
					.findViewById(R.id.cancel_layout);
			confirmText.setText(R.string.network_tip_confirm);
			cancelLayout.setVisibility(View.GONE);

			close.setOnClickListener(new CheckBoxCancelClickListener(this));
			confirmLayout
					.setOnClickListener(new CheckBoxConfirmClickListener(this,
							checkBox, context, url));
		}
	}

	/**
	 * Shows the purchase prompt from its own layout; the listeners carry orderID, item and
	 * position on to handler.
	 */
	public void showPurchaseDialog(final Context context, final Handler handler,
			final String orderID, final LocalBook item, final List items,
			final int position) {
		if (!(context instanceof Activity)
				|| !((Activity) context).isFinishing()) {
			if (null != purchaseDialog) {
				if (purchaseDialog.isShowing())
					purchaseDialog.dismiss();
			}
			purchaseDialog = new Dialog(context);
			purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View rootView = LayoutInflater.from(context).inflate(
					R.layout.alert_purchase_dialog, null);
			purchaseDialog.setContentView(rootView);
			fitDialogWidth(context, purchaseDialog);
			purchaseDialog.show();
			purchaseDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			ImageView close = (ImageView) rootView
					.findViewById(R.id.purchase_dialog_close);
			ListView list = (ListView) rootView.findViewById(R.id.list);

			CheckBox checkbox = (CheckBox) rootView
					.findViewById(R.id.purchase_checkbox_text);

			// In this layout confirm_layout is cast to Button, while alert_dialog uses the same id
			// for a LinearLayout; a cast that did not match the layout would throw
			// ClassCastException.
			Button confirmButton = (Button) rootView
					.findViewById(R.id.confirm_layout);

			// Confirm posts message 112 with a Bundle holding the order ID, book and position.
			// Close may post 200 or 300, depending on orderID and position.
			confirmButton.setOnClickListener(new PurchaseConfirmClickListener(
					this, handler, orderID, item, position));
			close.setOnClickListener(new PurchaseCancelClickListener(this,
					orderID, position, handler));
			// Item clicks in the list do nothing.
			list.setOnItemClickListener(new EmptyItemClickListener(this));
		}
	}

	/**
	 * Position and total decide the message; orderID, item, items and position go on to the
	 * purchase dialog when the user confirms.
	 */
	public void showBatchDialog(final Context context, final Handler handler,
			final String orderID, final LocalBook item, final List items,
			final int position, final int total) {
		if (!(context instanceof Activity)
				|| !((Activity) context).isFinishing()) {
			if (null != batchDialog) {
				if (batchDialog.isShowing())
					batchDialog.dismiss();
			}
			batchDialog = new Dialog(context);
			batchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View rootView = LayoutInflater.from(context).inflate(
					R.layout.alert_dialog, null);
			batchDialog.setContentView(rootView);
			fitDialogWidth(context, batchDialog);
			batchDialog.show();
			batchDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			TextView title = (TextView) rootView
					.findViewById(R.id.dialog_title);
			ImageView close = (ImageView) rootView
					.findViewById(R.id.dialog_close);
			TextView content = (TextView) rootView.findViewById(R.id.content);

			title.setText(R.string.network_warning);
			// Position 0 shows a fixed text. Otherwise the count shown is capped at 30: total 45
			// uses batch_str3 with 30, and total 12 uses batch_str2 with 12.
			if (position == 0) {
				content.setText(R.string.batch_str1);
			} else {
				if (total > 30) {
					content.setText(String.format(
							context.getString(R.string.batch_str3), 30));
				} else {
					content.setText(String.format(
							context.getString(R.string.batch_str2), total));
				}
			}

			LinearLayout confirmLayout = (LinearLayout) rootView
					.findViewById(R.id.confirm_layout);
			LinearLayout cancelLayout = (LinearLayout) rootView
					.findViewById(R.id.cancel_layout);
			TextView confirmText = (TextView) rootView
					.findViewById(R.id.confirm_text);
			confirmText.setText(R.string.batch_confirm);
			cancelLayout.setVisibility(View.GONE);

			// Confirm moves on to the purchase dialog; the close icon may post 200 or 300 the same
			// way the purchase close does.
			confirmLayout
					.setOnClickListener(new BatchRetryClickListener(this,
							context, handler, orderID, item, items, position));
			close.setOnClickListener(new BatchCancelClickListener(this,
					orderID, position, handler));
		}
	}

	/**
	 * The body is empty: calling it shows nothing and changes no field.
	 */
	public void showNoop(Context context, Handler handler, boolean force,
			boolean hasNext) {

	}

	/**
	 * isRetry picks the title and content; in both branches the formatted score goes into the tip.
	 */
	public void showScoreDialog(final Context context, final Handler handler,
			boolean isRetry, final float score, int orginScore, int position,
			boolean finishActivity, final BookChapterEntity chapter) {
		if (!(context instanceof Activity)
				|| !((Activity) context).isFinishing()) {
			if (null != scoreDialog) {
				if (scoreDialog.isShowing())
					scoreDialog.dismiss();
			}
			scoreDialog = new Dialog(context);
			scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			final View rootView = LayoutInflater.from(context).inflate(
					R.layout.alert_dialog, null);
			scoreDialog.setContentView(rootView);
			fitDialogWidth(context, scoreDialog);
			scoreDialog.show();
			scoreDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			TextView title = (TextView) rootView
					.findViewById(R.id.dialog_title);
			ImageView close = (ImageView) rootView
					.findViewById(R.id.dialog_close);
			RelativeLayout contentLayout = (RelativeLayout) rootView
					.findViewById(R.id.content_layout);
			TextView label = (TextView) rootView.findViewById(R.id.label);
			TextView content = (TextView) rootView.findViewById(R.id.content);
			TextView tip = (TextView) rootView.findViewById(R.id.tip);

			LinearLayout confirmLayout = (LinearLayout) rootView
					.findViewById(R.id.confirm_layout);
			TextView confirmText = (TextView) rootView
					.findViewById(R.id.confirm_text);
			LinearLayout cancelLayout = (LinearLayout) rootView
					.findViewById(R.id.cancel_layout);
			TextView cancelText = (TextView) rootView
					.findViewById(R.id.cancel_text);

			TextView sale = (TextView) rootView.findViewById(R.id.sale);

			contentLayout.setVisibility(View.VISIBLE);
			sale.setVisibility(View.VISIBLE);

			// Only the retry branch sets the content text; otherwise content keeps the text from
			// the layout.
			if (isRetry) {
				title.setText(R.string.order_satisfy);
				content.setText(R.string.order_satisfy_content);
				tip.setVisibility(View.VISIBLE);
				tip.setText(String.format(
						context.getString(R.string.order_str), ReaderUtils
								.formatNumber(score)));
			} else {
				title.setText(R.string.score_title);
				tip.setVisibility(View.VISIBLE);
				tip.setText(String.format(
						context.getString(R.string.order_str), ReaderUtils
								.formatNumber(score)));
			}

			// button texts depend on the default flag
			int type = ReaderUtils.getDefaultFlags(context);
			// Types 0, 20, 1, 2, 3, 101 and 102 each show the cancel area with relogin_order and
			// give the confirm area its own text. Any other value, for example 5, hides the cancel
			// area and uses order_finsh_common.
			if (type == 0) {
				cancelLayout.setVisibility(View.VISIBLE);
				confirmText.setText(R.string.order_finsh);
				cancelText.setText(R.string.relogin_order);
			} else if (type == 20) {
				cancelLayout.setVisibility(View.VISIBLE);
				confirmText.setText(R.string.order_finsh_level);
				cancelText.setText(R.string.relogin_order);
			} else if (type == 1) {
				cancelLayout.setVisibility(View.VISIBLE);
				confirmText.setText(R.string.order_finsh_bridetra);
				cancelText.setText(R.string.relogin_order);
			} else if (type == 2) {
				cancelLayout.setVisibility(View.VISIBLE);
				confirmText.setText(R.string.order_finsh_bridetra_system);
				cancelText.setText(R.string.relogin_order);
			} else if (type == 3) {
				cancelLayout.setVisibility(View.VISIBLE);
				confirmText.setText(R.string.order_finsh_shenzhou_ufo);
				cancelText.setText(R.string.relogin_order);
			} else if (type == 101) {
				cancelLayout.setVisibility(View.VISIBLE);
				confirmText.setText(R.string.order_finsh_huawei);
				cancelText.setText(R.string.relogin_order);
			} else if (type == 102) {
				cancelLayout.setVisibility(View.VISIBLE);
				confirmText.setText(R.string.order_finsh_mall);
				cancelText.setText(R.string.relogin_order);
			} else {
				cancelLayout.setVisibility(View.GONE);
				confirmText.setText(R.string.order_finsh_common);
			}

			// The confirm and cancel areas only dismiss and clear scoreDialog. The close icon and
			// back also close the reader when finishActivity is true.
			confirmLayout.setOnClickListener(new ScoreCloseClickListener(this));

			cancelLayout
					.setOnClickListener(new ScoreDetailClickListener(this));
			close.setOnClickListener(new ScoreSubmitClickListener(this,
					finishActivity, context));

			scoreDialog.setOnKeyListener(new ScoreKeyListener(this,
					finishActivity, context));

		}
	}

	/**
	 * The body is empty: calling it hides nothing and changes no field.
	 */
	public void hideNoop(Context context, Handler handler, boolean force,
			boolean hasNext) {

	}

	/**
	 * Does nothing when no loading dialog is held; otherwise it dismisses the dialog and clears
	 * the field, so the next showLoading starts from null.
	 */
	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public void showLoading(Context context) {
		// A loading dialog already held is closed before the new one replaces it, so this field
		// keeps at most one open.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = new CommonDialog(context,
				R.layout.progress_order_loading, true, null);
		// Neither back nor an outside touch cancels it, and ConsumeKeyListener swallows every key,
		// so within this class only dismissLoading or another showLoading closes it.
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnKeyListener(new ConsumeKeyListener(this));
		loadingDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		TextView ribbon = (TextView) loadingDialog
				.findViewById(R.id.progressbar_ribon);
		// The ribbon view may be absent from the layout; the null check then skips setting its
		// text.
		if (ribbon != null) {
			ribbon.setText(R.string.loading_order);
		}
		loadingDialog.show();
	}
}
