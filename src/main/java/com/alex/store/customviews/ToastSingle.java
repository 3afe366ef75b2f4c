package com.alex.store.customviews;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

public class ToastSingle {
	
	private static HashMap<Context, Toast> toasts = new HashMap<Context, Toast>();
	
	public synchronized static void showToast(Context context,int content) {
		
		// Kept under the application's context, which lives as long as the map: no screen is held.
		Context app = context.getApplicationContext();
		Toast toast = toasts.get(app);
		if (toast == null) {
			toast = Toast.makeText(app, context.getText(content).toString(), Toast.LENGTH_SHORT);
			toasts.put(app, toast);
		}

		toast.setText(content);
		toast.show();
		
	}

}
