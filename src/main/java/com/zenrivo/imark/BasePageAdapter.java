package com.zenrivo.imark;

import android.support.v4.view.PagerAdapter;

/**
 * Base of the app's pager adapters.
 */
public abstract class BasePageAdapter extends PagerAdapter {
}
