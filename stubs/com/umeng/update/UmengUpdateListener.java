package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK (see UmengUpdateAgent): told the result of a check.
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
