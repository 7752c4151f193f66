package com.zenrivo.imark.activity;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/** Shell until its issue. */
public class CutActivity extends SherlockFragmentActivity {
}
