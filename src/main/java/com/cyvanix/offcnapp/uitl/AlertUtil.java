package com.cyvanix.offcnapp.uitl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

public class AlertUtil {

	/** Shows the message with the buttons 确定 (ok) and 取消 (cancel). */
	public static void showDialog(Context context, String message, OnClickListener ok, OnClickListener cancel) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("确定", ok)
				.setNegativeButton("取消", cancel)
				.show();
	}
}
