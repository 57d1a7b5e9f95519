package com.sunfusheng.marqueeview;

/**
 * Stand-in for sunfusheng's MarqueeView IMarqueeItem (library not served): an item that supplies
 * the text a marquee shows for it.
 */
public interface IMarqueeItem {

    CharSequence marqueeMessage();
}
