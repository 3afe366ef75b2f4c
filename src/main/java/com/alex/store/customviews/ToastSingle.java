package com.alex.store.customviews;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

public class ToastSingle {
	
	private static HashMap<Context, Toast> toasts = new HashMap<Context, Toast>();
	
	public synchronized static void showToast(Context context,int content) {
		
		Toast toast = toasts.get(context);
		if (toast == null) {
			toast = Toast.makeText(context, context.getText(content).toString(), Toast.LENGTH_SHORT);
			toasts.put(context, toast);
		}

		toast.setText(content);
		toast.show();
		
	}

}
