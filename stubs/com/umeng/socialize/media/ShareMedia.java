package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK, which can't be had here: what can be shared beside the text.
 */
public interface ShareMedia {
}
