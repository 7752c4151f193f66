package com.zenrivo.imark.widget;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
public class VerticalSeekBar extends SeekBar {
  public VerticalSeekBar(Context c, AttributeSet a){super(c,a);}
  public void setProgressAndThumb(int p){}
}
