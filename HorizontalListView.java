package com.zenrivo.imark.widget;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
public class HorizontalListView extends AdapterView<ListAdapter> {
  public int leftViewIndex=-1, rightViewIndex=0;
  public HorizontalListView(Context c, AttributeSet a){super(c,a);}
  public ListAdapter getAdapter(){return null;}
  public void setAdapter(ListAdapter a){}
  public View getSelectedView(){return null;}
  public void setSelection(int p){}
  public void scrollToPosition(int p){}
}
