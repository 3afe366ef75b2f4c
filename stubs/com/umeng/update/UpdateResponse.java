package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK (see UmengUpdateAgent): a newer version, which this stand-in
 * never knows of.
 */
public class UpdateResponse {
}
